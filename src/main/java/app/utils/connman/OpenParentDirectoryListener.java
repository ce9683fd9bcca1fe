/*
 * Opens the folder that holds the path typed into a text field, using SWT's Program.launch. An
 * empty field does nothing, and so does a path with no parent, such as a bare file name like
 * "client.pem".
 */
package app.utils.connman;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Text;

class OpenParentDirectoryListener extends SelectionAdapter
{
    final Text pathText;
    final SslOptionsDialog dialog;

    OpenParentDirectoryListener(SslOptionsDialog dialog, Text pathText)
    {
        this.dialog = dialog;
        this.pathText = pathText;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        String path = this.pathText.getText();
        if (Strings.isNullOrEmpty(path))
        {
            return;
        }

        // For a path such as /home/u/certs/client.pem, the parent /home/u/certs is what gets
        // launched.
        Path actualPath = Paths.get(path);
        Path parent = actualPath.getParent();
        if (null == parent)
        {
            return;
        }

        Program.launch(parent.toString());
    }
}
