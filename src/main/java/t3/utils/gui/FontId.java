package t3.utils.gui;

import org.eclipse.swt.SWT;

/** The program's fonts, each the system font grown and styled. */
public enum FontId
{
    IN_APP_REGISTRATION_DIALOG_TITLE_FONT(4, SWT.BOLD);

    final int grow;
    final int style;

    FontId(int grow, int style)
    {
        this.grow = grow;
        this.style = style;
    }
}
