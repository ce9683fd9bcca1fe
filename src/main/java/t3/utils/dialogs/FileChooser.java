/*
 * Wraps an SWT open-file dialog whose title is set at construction. Filters can be chained before
 * open is called.
 */
package t3.utils.dialogs;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

// Lets the user pick a file to open; null when cancelled.
public class FileChooser
{
    private final FileDialog dialog;

    public FileChooser(Shell shell, String title)
    {
        dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setText(title);
    }

    public FileChooser setFilters(String[] names, String[] extensions)
    {
        // Names and extensions pair by index; for example, the names {"Text"} go with the
        // extensions {"*.txt"}.
        dialog.setFilterNames(names);
        dialog.setFilterExtensions(extensions);
        return this;
    }

    public File open()
    {
        // Blocks until the user closes the dialog.
        String path = dialog.open();
        return path == null ? null : new File(path);
    }
}
