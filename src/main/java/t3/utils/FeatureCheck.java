package t3.utils;

import org.eclipse.swt.widgets.Shell;

public final class FeatureCheck
{
    private FeatureCheck()
    {}

    /** Tells the user on the shell when the feature is not licensed. */
    public static boolean isAvailable(Shell shell, AppFeature feature)
    {
        return Licensing.hasFeature(feature) || Licensing.refuse(shell, feature.title);
    }
}
