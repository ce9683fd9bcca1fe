/*
 * Edits a host address as a host field and a port field in one nested row, converting to and from
 * a host-and-port record.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.PropertyAccessor;
import t3.utils.connman.host.HostAddress;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

public class HostFieldEditor extends FieldEditor
{
    private Text host;
    private Text port;

    public HostFieldEditor(Composite parent, PropertyAccessor property, Supplier<?> target)
    {
        super(parent, property, target);
    }

    @Override
    protected Control createControl(Composite parent)
    {
        Composite row = new Composite(parent, SWT.NONE);
        // Zero margins keep the nested row flush with the other editors' controls.
        row.setLayout(GridLayoutBuilder.create().setNumColumns(3).setMargins(0, 0).equalColumns(false).build());
        host = new Text(row, SWT.BORDER);
        host.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        new Label(row, SWT.NONE).setText("Port:");
        port = new Text(row, SWT.BORDER);
        // The port field is fixed at a 60-pixel width hint, while the host field takes the spare
        // width.
        port.setLayoutData(GridDataBuilder.fill().hint(60, SWT.DEFAULT).build());
        return row;
    }

    /**
     * Exposes the port field to callers.
     */
    public Text getPortText()
    {
        return port;
    }

    @Override
    protected void show(Object value)
    {
        HostAddress address = (HostAddress) value;
        // A null address shows localhost but leaves the port field as it was.
        host.setText(address == null ? "localhost" : address.host());
        if (address != null)
            port.setText(String.valueOf(address.port()));
    }

    @Override
    protected Object read()
    {
        // Both fields are trimmed. A blank or non-numeric port makes parseInt throw
        // NumberFormatException, so this method fails instead of returning a value.
        return new HostAddress(host.getText().trim(), Integer.parseInt(port.getText().trim()));
    }
}
