package t3.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.common.license.License;
import t3.common.license.trial.TrialLicense;

/**
 * Answers from the licence in force. It changes only on a licence server's answer; a copy that was never
 * activated runs the free edition, without a trial.
 */
public final class Licensing
{
    private static final License ACTIVE = new License(Edition.FREE);
    private static final TrialLicense TRIAL = new TrialLicense(Edition.ULTIMATE, 0, null);

    private Licensing()
    {}

    /** The trial while one runs, else the activated licence. */
    public static License getLicense()
    {
        return TRIAL.isTrial() ? TRIAL : ACTIVE;
    }

    public static License getActiveLicense()
    {
        return ACTIVE;
    }

    public static License getTrialLicense()
    {
        return TRIAL;
    }

    /** The trial's state, the only part that can change here, is read afresh on every call. */
    public static void refreshLicense()
    {}

    public static boolean hasFeature(AppFeature feature)
    {
        return feature.getEnablingEditions().contains(getLicense().getEdition());
    }

    public static boolean hasFeature(Feature feature)
    {
        return getLicense().isFullEdition();
    }

    /** Tells the user on the shell when the feature is not licensed. */
    public static boolean checkFeature(Shell shell, Feature feature)
    {
        return hasFeature(feature) || refuse(shell, feature.title);
    }

    static boolean refuse(Shell shell, String title)
    {
        MessageDialog.openInformation(shell, "Not available in this edition", title + " is not available in "
                + getLicense().getEdition().getFullAppDisplayString() + ". It needs "
                + Edition.ULTIMATE.getFullAppDisplayString() + ".");
        return false;
    }
}
