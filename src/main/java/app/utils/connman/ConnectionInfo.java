/*
 * Stored description of one database connection: its name, folder, user, hosts, SSH tunnel and
 * extra settings, plus a password whose place depends on inlineSensitiveData. secureSensitiveData
 * moves the password into SensitiveDataStore under key and empties the field. After that,
 * getPassword reads the store and falls back to the field. prepareForUpdate pulls the password
 * back inline before an edit, copyValuesFrom copies one connection into another, and contentEquals
 * decides whether an edit changed anything. The static helpers ask for SSH or other credentials in
 * an SWT dialog.
 */
package app.utils.connman;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.items.Item;
import t3.utils.connman.host.HostAddress;
import t3.utils.credentials.model.Password;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.CredentialsMode;
import t3.utils.ssh.SshSettings;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.PasswordFieldFactory;

// Its secrets sit in its fields while inline (being edited); once saved, SensitiveDataStore holds them under its key.
public abstract class ConnectionInfo implements ConnectionDescriptor, Item
{
    /**
     * Identity of the connection in the store, separate from key.
     */
    UUID id = UUID.randomUUID();
    /**
     * Name of this connection's entry in SensitiveDataStore; markAsNew renews it together with the
     * id.
     */
    String key = UUID.randomUUID().toString();
    String name = "";
    UUID folderId;
    String username = "";
    Password password;
    List<HostAddress> hosts = new ArrayList<>();
    Instant lastConnected;
    String colorName;
    boolean readOnly;
    SshSettings sshSettings = SshSettings.NONE;
    Map<String, String> extraSettings = new HashMap<>();
    /**
     * True while the password is held in the field rather than in SensitiveDataStore; the
     * converter writes the password only in this state.
     */
    protected boolean inlineSensitiveData;

    public record Authentication(String username, Password password)
    {
        public boolean isComplete()
        {
            // Complete only with a non-blank username and a non-empty password.
            return username != null && !username.isBlank() && !Password.isEmpty(password);
        }
    }

    public UUID getId()
    {
        return id;
    }

    public void setId(UUID id)
    {
        this.id = id;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public UUID getFolderId()
    {
        return folderId;
    }

    public void setFolderId(UUID folderId)
    {
        this.folderId = folderId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public Password getPassword()
    {
        // With a saved password in the store, the store's value wins. When the info is inline, or
        // nothing is stored, the field is returned, and that field may be null.
        Password stored = inlineSensitiveData ? null : SensitiveDataStore.INSTANCE.getPassword(key);
        return Password.isEmpty(stored) ? password : stored;
    }

    public void setPassword(Password password)
    {
        this.password = password;
    }

    // Without save the password serves this object only, for the session.
    public void setPassword(Password password, boolean save)
    {
        setPassword(password);
        if (save)
            SensitiveDataStore.INSTANCE.setPassword(key, password);
    }

    public Authentication getAuthentication()
    {
        return new Authentication(username, getPassword());
    }

    public List<HostAddress> getHosts()
    {
        return hosts;
    }

    public void setPrimaryHost(HostAddress host)
    {
        // Appends the host to an empty list; otherwise it replaces the first host and keeps the
        // rest.
        if (hosts.isEmpty())
            hosts.add(host);
        else
            hosts.set(0, host);
    }

    public void setLastConnected(Instant lastConnected)
    {
        this.lastConnected = lastConnected;
    }

    public void markAsNew()
    {
        // Both the id and the key change, so the copy neither replaces its source in the store nor
        // shares its saved password.
        id = UUID.randomUUID();
        key = UUID.randomUUID().toString();
    }

    // Brings the secrets into the fields, so that the values can be copied and changed there.
    public void prepareForUpdate()
    {
        // getPassword is read before inline is set, so a stored password is fetched from
        // SensitiveDataStore first.
        password = getPassword();
        inlineSensitiveData = true;
    }

    public SshSettings getSshSettings()
    {
        return sshSettings;
    }

    public void setSshSettings(SshSettings sshSettings)
    {
        this.sshSettings = sshSettings;
    }

    public Map<String, String> getExtraSettings()
    {
        return extraSettings;
    }

    public void setExtraSettings(Map<String, String> extraSettings)
    {
        this.extraSettings = extraSettings;
    }

    public String getColorName()
    {
        return colorName;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean hasSensitiveData()
    {
        // Counts a password from either place, through getPassword.
        return !Password.isEmpty(getPassword());
    }

    public void clearSensitiveData()
    {
        password = null;
    }

    protected void storeSensitiveData()
    {
        SensitiveDataStore.INSTANCE.setPassword(key, getPassword());
    }

    protected void copySensitiveData(ConnectionInfo that)
    {
        password = that.getPassword();
    }

    void secureSensitiveData()
    {
        // Order matters: storeSensitiveData reads getPassword while the field is still set and
        // inline, so clearing first would lose the password. An empty password removes any old
        // entry instead.
        if (hasSensitiveData())
            storeSensitiveData();
        else
            SensitiveDataStore.INSTANCE.remove(key);
        clearSensitiveData();
        inlineSensitiveData = false;
    }

    // Copies the values, never the key; a true copy (doPasswords) also takes the id and the secrets.
    public ConnectionInfo copyValuesFrom(ConnectionInfo that, boolean doPasswords)
    {
        // Copies the field, not the store, so a saved source gives a null password here unless
        // doPasswords then copies the resolved one.
        name = that.name;
        folderId = that.folderId;
        username = that.username;
        password = that.password;
        // Hosts and extra settings get new collections, so editing the copy's lists leaves the
        // source's lists alone.
        hosts = new ArrayList<>(that.hosts);
        lastConnected = that.lastConnected;
        colorName = that.colorName;
        readOnly = that.readOnly;
        sshSettings = that.sshSettings;
        extraSettings = new HashMap<>(that.extraSettings);
        inlineSensitiveData = that.inlineSensitiveData;
        if (doPasswords)
        {
            id = that.id;
            copySensitiveData(that);
        }
        return this;
    }

    public boolean contentEquals(Object o)
    {
        // Compares only the name, folder, username, resolved password, hosts and SSH settings; the
        // id, key, colour, read-only flag, last connection time and extra settings do not count.
        return o instanceof ConnectionInfo that && name.equals(that.name) && Objects.equals(folderId, that.folderId)
                && Objects.equals(username, that.username) && Objects.equals(getPassword(), that.getPassword())
                && hosts.equals(that.hosts) && sshSettings.equals(that.sshSettings);
    }

    public abstract String getDescription();

    public abstract DatabaseConnection openConnection() throws ConnectionException;

    public static boolean isCancelledByUser(ConnectionInfo info, Shell shell)
    {
        SshSettings ssh = info.getSshSettings();
        // True only when SSH is enabled, its password is empty and the user cancels the prompt. On
        // OK, the SSH settings are replaced by a copy that carries the entered password. With SSH
        // off, or its password already known, no dialog opens.
        return ssh.enabled() && Password.isEmpty(ssh.password())
                && promptCredentials(shell, "Authentication: SSH", "Please provide the password of " + ssh.user() + "@"
                        + ssh.host() + " for the SSH tunnel.", info, p -> info.setSshSettings(ssh.withPassword(p)), null,
                        CredentialsMode.PASSWORD);
    }

    public static boolean promptCredentials(Shell shell, String title, String message, ConnectionInfo info,
            Consumer<Password> onPassword, Consumer<String> onUsername, CredentialsMode mode)
    {
        // An array so that the anonymous dialog can store the widgets it creates; fields[0] stays
        // null unless the mode asks for a username.
        Text[] fields = new Text[2];
        BaseDialog dialog = new BaseDialog(shell)
        {
            {
                setDialogTitle(title);
            }

            @Override
            protected Control createDialogArea(Composite parent)
            {
                Composite area = (Composite) super.createDialogArea(parent);
                area.setLayout(new GridLayout(2, false));
                Label label = new Label(area, SWT.WRAP);
                label.setText(message);
                label.setLayoutData(GridDataBuilder.fill().span(2, 1).build());
                // onUsername is called only in this mode, so it may be null for PASSWORD.
                if (mode == CredentialsMode.USER_AND_PASSWORD)
                {
                    new Label(area, SWT.NONE).setText("Username:");
                    fields[0] = new Text(area, SWT.BORDER);
                    fields[0].setText(info.getUsername());
                    fields[0].setLayoutData(GridDataBuilder.fill().grab(true, false).build());
                }
                new Label(area, SWT.NONE).setText("Password:");
                fields[1] = new PasswordFieldFactory().createPasswordField(area).getTextControl();
                fields[1].getParent().setLayoutData(GridDataBuilder.fill().grab(true, false).build());
                return area;
            }

            @Override
            protected void okPressed()
            {
                // The callbacks run before super.okPressed closes the dialog, while the Text
                // widgets still exist.
                if (fields[0] != null)
                    onUsername.accept(fields[0].getText());
                onPassword.accept(new Password(fields[1].getText()));
                super.okPressed();
            }
        };
        // True for cancel or for any close other than OK.
        return dialog.open() != Window.OK;
    }
}
