package t3.common.license.types;

import t3.common.license.License;
import t3.utils.Edition;

/** A purchased subscription, as the licence server grants it. */
public class SubscriptionLicense extends License
{
    public SubscriptionLicense(Edition edition)
    {
        super(edition);
    }

    @Override
    public boolean isPurchased()
    {
        return true;
    }
}
