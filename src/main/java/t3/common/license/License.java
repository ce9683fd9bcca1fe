package t3.common.license;

import t3.utils.Edition;

/** A licence as the licence server granted it; the base class is a copy that was never activated. */
public class License
{
    private final Edition edition;

    public License(Edition edition)
    {
        this.edition = edition;
    }

    public Edition getEdition()
    {
        return edition;
    }

    public boolean isTrial()
    {
        return false;
    }

    public boolean isPurchased()
    {
        return false;
    }

    /** Whether a licence must be bought when the trial ends, rather than falling back to the edition. */
    public boolean requiresLicenseAfterTrial()
    {
        return false;
    }

    public boolean isFullEdition()
    {
        return edition == Edition.ULTIMATE;
    }
}
