/*
 * Edits the SSL settings of a MongoConnectionInfo in a four-column grid and copies them back only
 * on OK, so Cancel leaves the info as it was. The certificate text, the combo and the chosen
 * protocol are package-visible for the listeners that receive this dialog. The protocol goes into
 * info through the tlsProtocol field, not through the combo's text.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.tls.TlsProtocol;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;

// The SSL options of a MongoDB connection: SSL on or off, the client certificate file and the TLS protocol.
class SslOptionsDialog extends BaseDialog
{
    private final MongoConnectionInfo info;
    private Button enabled;
    Text certificateFileText;
    Combo protocolCombo;
    TlsProtocol tlsProtocol;

    SslOptionsDialog(Shell parent, MongoConnectionInfo info)
    {
        super(parent);
        this.info = info;
        // An unset protocol is shown and saved as TLS.
        tlsProtocol = info.tlsProtocol == null ? TlsProtocol.TLS : info.tlsProtocol;
        setDialogTitle("SSL Options");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        // The check box spans all four columns, the certificate row holds a label, the text,
        // Browse and Open Folder, and the protocol row uses two.
        area.setLayout(new GridLayout(4, false));
        enabled = new Button(area, SWT.CHECK);
        enabled.setText("Use SSL/TLS");
        enabled.setSelection(info.sslEnabled);
        enabled.setLayoutData(GridDataBuilder.create().span(4, 1).build());
        new Label(area, SWT.NONE).setText("Client certificate:");
        certificateFileText = new Text(area, SWT.BORDER);
        // SWT's setText rejects null, so clientCertificateFile must hold a string, if only an
        // empty one.
        certificateFileText.setText(info.clientCertificateFile);
        certificateFileText.setLayoutData(GridDataBuilder.fill().grab(true, false).hint(300, SWT.DEFAULT).build());
        button(area, "Browse...").addSelectionListener(new CertificateFileSelectionListener(this));
        button(area, "Open Folder").addSelectionListener(new OpenParentDirectoryListener(this, certificateFileText));
        new Label(area, SWT.NONE).setText("TLS protocol:");
        protocolCombo = new Combo(area, SWT.READ_ONLY);
        for (TlsProtocol protocol : TlsProtocol.values())
            protocolCombo.add(protocol.getProtocol());
        // Items are added in values() order, so a protocol's combo index equals its ordinal.
        protocolCombo.select(tlsProtocol.ordinal());
        protocolCombo.addSelectionListener(new ProtocolSelectionListener(this));
        return area;
    }

    static Button button(Composite parent, String text)
    {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        return button;
    }

    @Override
    protected void okPressed()
    {
        info.sslEnabled = enabled.getSelection();
        // The path is trimmed, and an empty path is stored empty.
        info.clientCertificateFile = certificateFileText.getText().trim();
        info.tlsProtocol = tlsProtocol;
        super.okPressed();
    }
}
