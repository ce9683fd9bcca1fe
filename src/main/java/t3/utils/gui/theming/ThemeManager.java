package t3.utils.gui.theming;

import org.eclipse.swt.widgets.Display;

public enum ThemeManager
{
    INSTANCE;

    public boolean isDarkMode()
    {
        return Display.isSystemDarkTheme();
    }
}
