package t3.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public final class ClipboardUtil
{
    private ClipboardUtil()
    {}

    /** Puts plain text on the system clipboard; call on the UI thread. */
    public static void copy(String text)
    {
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        try
        {
            clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
        }
        finally
        {
            clipboard.dispose();
        }
    }
}
