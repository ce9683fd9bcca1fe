package t3.common.license.trial;

import java.time.Instant;

import t3.common.license.License;
import t3.common.license.TrialSettings;
import t3.utils.Edition;

/** A trial granted by the licence server until its end; without an end no trial was granted. */
public class TrialLicense extends License
{
    private final int trialDays;
    private final Instant end;

    public TrialLicense(Edition edition, int trialDays, Instant end)
    {
        super(edition);
        this.trialDays = trialDays;
        this.end = end;
    }

    public int getTrialDays()
    {
        return trialDays;
    }

    public boolean isGranted()
    {
        return end != null;
    }

    public boolean isExpired()
    {
        return end == null || !Instant.now().isBefore(end);
    }

    @Override
    public boolean isTrial()
    {
        return !isExpired() && !TrialSettings.isTrialDisabled();
    }
}
