/*
 * Static shortcuts for JFace message dialogs that return which button was pressed.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public final class Dialogs
{
    private Dialogs()
    {}

    public static int open(Shell shell, String title, String message, int kind, String[] buttons, int defaultIndex)
    {
        // Returns the index of the pressed button in the buttons array. The null argument gives
        // the dialog no title image.
        return new MessageDialog(shell, title, null, message, kind, defaultIndex, buttons).open();
    }

    public static boolean confirm(Shell shell, String title, String message)
    {
        // Returns true only when the user answers yes.
        return MessageDialog.openQuestion(shell, title, message);
    }

    public static void showError(Shell shell, String title, Throwable error)
    {
        // The error is logged first, then shown by its message, or by its toString when the
        // message is null.
        Logger.warn(error);
        showError(shell, title, error.getMessage() != null ? error.getMessage() : error.toString());
    }

    public static void showError(Shell shell, String title, String message)
    {
        MessageDialog.openError(shell, title, message);
    }
}
