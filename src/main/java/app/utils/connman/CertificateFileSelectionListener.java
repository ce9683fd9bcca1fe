/*
 * Lets the user pick a client certificate through a file chooser limited to certificate
 * extensions, and writes the chosen file's absolute path into the certificate text field of the
 * SSL options dialog.
 */
package app.utils.connman;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.FileFilters;
import t3.utils.dialogs.FileChooser;

class CertificateFileSelectionListener extends SelectionAdapter
{
    final SslOptionsDialog dialog;

    CertificateFileSelectionListener(SslOptionsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        FileChooser chooser = new FileChooser(dialog.getShell(), "Select Client Certificate File")
                .setFilters(FileFilters.CERTIFICATE_FILTER_NAMES, FileFilters.CERTIFICATE_FILTER_EXTENSIONS);
        File certFile = chooser.open();
        // The chooser returns null when the user cancels, so the field keeps whatever text it had.
        if (certFile != null)
        {
            dialog.certificateFileText.setText(certFile.getAbsolutePath());
        }
    }
}
