/*
 * SWT dialog that shows a manager's connection tree and offers connecting and editing through a
 * context menu. createDialogArea uses the settings store made by initSettings and the root given
 * to setRoot. It reads the column widths that close writes back under the same keys. Every menu
 * action goes through run, which shows a runtime error in a dialog and refreshes the tree either
 * way. Connecting runs synchronously through the manager's openConnection, and the dialog closes
 * only when a connection comes back.
 */
package app.utils.connman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;

import t3.items.Folder;
import t3.model.core.ids.ConnectionId;
import t3.resources.tree.TreeItem;
import t3.resources.tree.nodes.ConnectionNode;
import t3.utils.ClipboardUtil;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.store.PropertyStore;
import t3.utils.widgets.GridDataBuilder;

public abstract class ConnectionManagerDialog extends BaseDialog implements ConnectionManagerView
{
    private final List<String> sessionSchemas = new ArrayList<>();
    private Object root;
    private PropertyStore settings;
    private ConnectionTreeViewer tree;

    protected ConnectionManagerDialog(Shell parentShell)
    {
        super(parentShell);
    }

    protected void initSettings(String prefix, boolean keepBounds)
    {
        if (keepBounds)
            setSettingsId(prefix);
        // The store name is the prefix plus the subclass's type key, so each connection type keeps
        // its own column widths; window bounds are kept only with keepBounds.
        settings = new PropertyStore(prefix + getTypeKey());
    }

    protected void setRoot(Object root)
    {
        this.root = root;
    }

    protected abstract ConnectionTreeViewer createTree(Composite treeParent);

    protected abstract String getTypeKey();

    protected abstract ConnectionManager getConnectionManager();

    protected abstract void writeSettings(Map data, PropertyStore store);

    protected abstract Map readSettings(PropertyStore store);

    private AbstractConnectionManager manager()
    {
        return (AbstractConnectionManager) getConnectionManager();
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        tree = createTree(area);
        tree.getControl().setLayoutData(GridDataBuilder.fill().grab(true, true).hint(560, 360).build());
        Map saved = readSettings(settings);
        List<Integer> widths = new ArrayList<>();
        // Widths are read as column0, column1 and so on, up to the first missing index: with
        // column0, column1 and column3 saved, only two widths are used.
        for (int i = 0; saved.containsKey("column" + i); i++)
            widths.add(Integer.valueOf((String) saved.get("column" + i)));
        tree.setColumns(manager().getColumns(), widths);
        // The tooltip is the connection's URI, not URL-escaped, without hidden services and with
        // placeholders removed.
        tree.tooltipProvider = r -> manager().toUri(manager().findConnectionInfo(r.getId()), false, false, false, true);
        tree.setInput(root);
        Menu menu = new Menu(tree.getControl());
        // The items are rebuilt on each show, so their enabled state follows the selection at that
        // moment.
        menu.addListener(SWT.Show, e ->
        {
            for (MenuItem item : menu.getItems())
                item.dispose();
            fillContextMenu(menu);
        });
        tree.getControl().setMenu(menu);
        tree.addDoubleClickListener(e -> okPressed());
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, "&Connect", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void okPressed()
    {
        // super.okPressed is not called, so the dialog stays open unless openConnection closes it
        // after a successful connect.
        TreeItem connection = selectedConnection();
        if (connection != null)
            run("Connect", () -> openConnection(tree.findItem(new ConnectionId(connection.getId()))));
    }

    private Object selection()
    {
        return tree.getStructuredSelection().getFirstElement();
    }

    TreeItem selectedConnection()
    {
        return selection() instanceof ConnectionNode node ? node.getItem() : null;
    }

    UUID selectedFolderId()
    {
        // A folder gives its own id, a connection gives its parent folder, and anything else gives
        // null.
        return selection() instanceof Folder f ? f.getId() : selection() instanceof ConnectionNode n ? n.getItem().getParentFolderId() : null;
    }

    private void run(String title, Runnable action)
    {
        // Errors show in a dialog titled with the action's name, and the tree is refreshed whether
        // or not the action failed.
        try
        {
            action.run();
        }
        catch (RuntimeException e)
        {
            Dialogs.showError(getShell(), title, e);
        }
        refresh();
    }

    void item(Menu menu, String text, boolean enabled, Runnable action)
    {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        item.addListener(SWT.Selection, e -> run(text, action));
    }

    protected void fillContextMenu(Menu menu)
    {
        item(menu, "Connect", selectedConnection() != null, this::okPressed);
        new MenuItem(menu, SWT.SEPARATOR);
    }

    protected void addDefaultMenuItems(Menu menu)
    {
        TreeItem connection = selectedConnection();
        // Delete acts on a selected folder, and otherwise on the selected connection.
        TreeItem selected = selection() instanceof Folder f ? f : connection;
        item(menu, "New Connection...", true, () -> manager().newConnection(selectedFolderId()));
        item(menu, "New Folder...", true, () -> ask("Name of the new folder:", false,
                name -> manager().connectionStore.addFolder(name.trim(), selectedFolderId())));
        item(menu, "Edit...", connection != null, () -> manager().editConnection(connection.getId(), getSessionSchemas()));
        item(menu, "Duplicate", connection != null, () -> manager().duplicateConnection(connection.getId()));
        item(menu, "Delete", selected != null, () ->
        {
            // For a folder, the prompt warns that its contents are deleted too.
            if (Dialogs.confirm(getShell(), "Delete", "Delete " + selected.getName() + (selected instanceof Folder ? " and all in it?" : "?")))
                manager().delete(selected);
        });
        new MenuItem(menu, SWT.SEPARATOR);
        item(menu, "Copy as URI", connection != null,
                () -> ClipboardUtil.copy(manager().toUri(List.of(connection.getId()), true, false, false, false)));
        item(menu, "New from URI...", true, () -> ask("Connection URIs, one a line:", true, manager()::importConnections));
    }

    private void ask(String message, boolean uris, Consumer<String> action)
    {
        // A blank entry is rejected. In URI mode, the first non-null second element of parsePair
        // among the non-blank lines becomes the error message; if there is none, the input passes.
        InputDialog dialog = new InputDialog(getShell(), getShell().getText(), message, "", text -> text.isBlank() ? "Please enter a value."
                : !uris ? null : text.lines().filter(l -> !l.isBlank()).map(l -> (String) manager().parsePair(l).getSecond())
                        .filter(Objects::nonNull).findFirst().orElse(null))
        {
            @Override
            protected int getInputTextStyle()
            {
                // URI input gets a multi-line field with a vertical scroll bar.
                return uris ? SWT.MULTI | SWT.BORDER | SWT.V_SCROLL : super.getInputTextStyle();
            }
        };
        if (dialog.open() == Window.OK)
            action.accept(dialog.getValue());
    }

    protected boolean confirmConnect()
    {
        // A connection must be selected, since its name is read without a null check.
        return Dialogs.confirm(getShell(), "Connect", "Connect to " + selectedConnection().getName() + "?");
    }

    // An open connection is not opened again: the manager closes on it.
    protected boolean activateIfOpen(UUID id)
    {
        // Matches on the connection info's id and ignores connections that are already closed.
        boolean open = manager().getOpenConnections().stream().anyMatch(c -> !c.isClosed() && c.getConnectionInfo().getId().equals(id));
        if (open)
            close();
        return open;
    }

    protected void openConnection(ConnectionDescriptor descriptor)
    {
        // Synchronous, with a progress dialog; a null result keeps this dialog open.
        if (getConnectionManager().openConnection(getShell(), null, false, true, (ConnectionInfo) descriptor, ConnectionType.OTHER,
                false) != null)
            close();
    }

    public List<String> getSessionSchemas()
    {
        return sessionSchemas;
    }

    public void refresh()
    {
        if (tree != null && !tree.getControl().isDisposed())
            tree.refresh();
    }

    @Override
    public boolean close()
    {
        if (tree != null && !tree.getControl().isDisposed())
        {
            // Widths are saved as strings under column0, column1 and so on, the form
            // createDialogArea parses back; nothing is saved once the tree is disposed.
            Map<String, String> data = new HashMap<>();
            TreeColumn[] columns = tree.getTree().getColumns();
            for (int i = 0; i < columns.length; i++)
                data.put("column" + i, String.valueOf(columns[i].getWidth()));
            writeSettings(data, settings);
        }
        return super.close();
    }
}
