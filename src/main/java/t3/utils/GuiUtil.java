package t3.utils;

import org.eclipse.swt.widgets.Control;

public final class GuiUtil
{
    private GuiUtil()
    {}

    /** Gives the target the focus, if it is still there. */
    public static void activate(Control target)
    {
        if (target != null && !target.isDisposed())
            target.setFocus();
    }
}
