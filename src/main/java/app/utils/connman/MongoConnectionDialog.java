/*
 * Edits a MongoConnectionInfo in place through two field editors bound by PropertyAccessors, a
 * ConnectionOptionsPanel and an SSL Options button. On Save the editors write into the info first,
 * then a warning appears if the port could not be parsed or the name is blank, and the manager
 * checks the name against the folder. Only when both checks pass are the timeout options copied in
 * and the dialog closed with OK. Since the editors write before validation, editConnection hands
 * over a copy, and newConnection a fresh info it drops on Cancel.
 */
package app.utils.connman;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.PropertyAccessor;
import t3.utils.connman.host.HostAddress;
import t3.utils.gui.FieldEditor;
import t3.utils.gui.HostFieldEditor;
import t3.utils.gui.TextFieldEditor;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;

// New or Edit of a MongoDB connection: name, host and port, its options and, behind a button, its SSL options.
class MongoConnectionDialog extends BaseDialog
{
    private static final PropertyAccessor<MongoConnectionInfo, String> NAME = new PropertyAccessor<>(String.class,
            MongoConnectionInfo::setName, MongoConnectionInfo::getName, "Name:");
    /**
     * The host edited is the first one getConnectionHosts gives, or null if there is none;
     * setFirstHost writes it back into whichever list the connection's kind uses.
     */
    private static final PropertyAccessor<MongoConnectionInfo, HostAddress> HOST = new PropertyAccessor<>(HostAddress.class,
            MongoConnectionInfo::setFirstHost, info -> info.getConnectionHosts().stream().findFirst().orElse(null), "Host:");

    private final MongoConnectionInfo info;
    private List<FieldEditor> fields;
    private ConnectionOptionsPanel options;

    MongoConnectionDialog(Shell parent, MongoConnectionInfo info, String title)
    {
        super(parent);
        this.info = info;
        setDialogTitle(title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        // The suppliers give the editors the same info object the dialog was given.
        fields = List.of(new TextFieldEditor(area, NAME, () -> info), new HostFieldEditor(area, HOST, () -> info));
        fields.forEach(FieldEditor::activate);
        options = new ConnectionOptionsPanel(area, info.getOptions());
        options.setLayoutData(GridDataBuilder.fill().grab(true, false).span(2, 1).build());
        // The SSL dialog is given that same info object.
        SslOptionsDialog.button(area, "SSL Options...").addListener(SWT.Selection, e -> new SslOptionsDialog(getShell(), info).open());
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Save is the default button, so Enter leads to okPressed.
        createButton(parent, IDialogConstants.OK_ID, "&Save", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void okPressed()
    {
        boolean portValid = true;
        try
        {
            // A NumberFormatException while the editors apply their values is reported as a bad
            // port.
            fields.forEach(FieldEditor::apply);
        }
        catch (NumberFormatException e)
        {
            portValid = false;
        }
        // On either failure the dialog stays open, although the editors' values have already been
        // written into the info.
        if (!portValid || info.getName().isBlank())
            MessageDialog.openWarning(getShell(), getShell().getText(), "Please enter a name and a port number.");
        else if (!MongoConnectionManager.getInstance().isDuplicateName(info.getFolderId(), info.getId(), info.getName(), getShell()))
        {
            // The options are copied only after validation passes, whereas the name and host were
            // written by apply above.
            info.setOptions(options.getOptions());
            super.okPressed();
        }
    }
}
