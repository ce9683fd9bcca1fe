package t3.common.license;

import java.io.File;
import java.io.IOException;

import org.pmw.tinylog.Logger;

import t3.common.license.trial.TrialLicense;
import t3.utils.AppInfo;
import t3.utils.Licensing;

/** The user's switch that turns a granted trial off; it never starts or extends one. */
public class TrialSettings
{
    private static File switchFile()
    {
        return new File(AppInfo.getDataFolder(), "trial-disabled");
    }

    public static boolean isTrialDisabled()
    {
        return switchFile().exists();
    }

    /** Only a granted trial that the user turned off and that has not ended can come back. */
    public boolean canReenableTrial()
    {
        TrialLicense trial = (TrialLicense) Licensing.getTrialLicense();
        return isTrialDisabled() && trial.isGranted() && !trial.isExpired();
    }

    public void setTrialDisabled(boolean disabled)
    {
        try
        {
            if (disabled)
                switchFile().createNewFile();
            else
                switchFile().delete();
        }
        catch (IOException e)
        {
            Logger.error(e, "cannot store the trial switch");
        }
    }
}
