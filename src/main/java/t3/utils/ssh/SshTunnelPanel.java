/*
 * A two-column form for editing SshSettings: a checkbox that enables the server, port, user and
 * password fields. setSettings copies a value into the widgets, and commit parses the widgets back
 * into a new value. getSettings returns that stored value, so it shows edits only after commit,
 * and it returns NONE until either method has run.
 */
package t3.utils.ssh;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.credentials.model.Password;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.PasswordFieldFactory;

public class SshTunnelPanel extends Composite
{
    private final Button enabled;
    private final Text host;
    private final Text port;
    private final Text user;
    private final Text password;
    private SshSettings settings = SshSettings.NONE;

    public SshTunnelPanel(Composite parent)
    {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.create().setNumColumns(2).setMargins(10, 10).equalColumns(false).build());
        enabled = new Button(this, SWT.CHECK);
        enabled.setText("Connect through an SSH tunnel");
        enabled.setLayoutData(GridDataBuilder.fill().span(2, 1).build());
        host = field("SSH server:");
        port = field("SSH port:");
        user = field("SSH user:");
        new Label(this, SWT.NONE).setText("SSH password:");
        password = new PasswordFieldFactory().createPasswordField(this).getTextControl();
        // The password text sits inside its own parent composite built by the factory, so the
        // layout data goes on that parent.
        password.getParent().setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        password.setMessage("asked for when connecting");
        // setSettings also calls enableFields, because setSelection does not fire a Selection
        // event.
        enabled.addListener(SWT.Selection, e -> enableFields());
    }

    private Text field(String label)
    {
        new Label(this, SWT.NONE).setText(label);
        Text text = new Text(this, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        return text;
    }

    private void enableFields()
    {
        for (Text text : new Text[] { host, port, user, password })
            text.setEnabled(enabled.getSelection());
    }

    public void setSettings(SshSettings settings)
    {
        this.settings = settings;
        enabled.setSelection(settings.enabled());
        host.setText(settings.host());
        port.setText(String.valueOf(settings.port()));
        user.setText(settings.user());
        // A null or empty password shows as an empty field.
        password.setText(Password.isEmpty(settings.password()) ? "" : settings.password().value());
        enableFields();
    }

    public void commit()
    {
        // A port that is not a number makes parseInt throw before the assignment, which keeps the
        // previous settings. An empty password is stored as null.
        settings = new SshSettings(enabled.getSelection(), host.getText().trim(), Integer.parseInt(port.getText().trim()),
                user.getText().trim(), password.getText().isEmpty() ? null : new Password(password.getText()));
    }

    public SshSettings getSettings()
    {
        return settings;
    }
}
