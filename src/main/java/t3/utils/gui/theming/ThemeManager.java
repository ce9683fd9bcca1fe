package t3.utils.gui.theming;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public enum ThemeManager
{
    INSTANCE;

    public boolean isDarkMode()
    {
        return Display.isSystemDarkTheme();
    }

    /** The theme's colour for the key; no theme sets any yet, so the given default. */
    public static Color getColor(String key, Color fallback)
    {
        return fallback;
    }
}
