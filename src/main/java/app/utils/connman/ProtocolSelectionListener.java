/*
 * Keeps the SSL options dialog's tlsProtocol field in step with the protocol combo. On each
 * selection, the combo's current text is converted through TlsProtocol.fromProtocol.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.connman.tls.TlsProtocol;

class ProtocolSelectionListener extends SelectionAdapter
{
    final SslOptionsDialog dialog;

    ProtocolSelectionListener(SslOptionsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        dialog.tlsProtocol = TlsProtocol.fromProtocol(dialog.protocolCombo.getText());
    }
}
