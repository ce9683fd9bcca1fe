/*
 * Adds a status label and a DatabaseTree under the shared connection tree, both built in
 * createDialogArea, which must run before show or either callback touches them. Connect goes
 * through openConnection, which clears the tree and starts a named thread running a
 * ConnectionLoadTask with this dialog as its LoadCallback. onLoaded then fills and expands the
 * tree and reports the database count, while onError puts the load's message in the label.
 * Settings go to and come from the PropertyStore as one map, and the context menu adds new and
 * edit actions that hand off to the manager.
 */
package app.utils.connman;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import t3.items.ItemType;
import t3.utils.NamedThread;
import t3.utils.store.PropertyStore;
import t3.utils.widgets.GridDataBuilder;

// The MongoDB connections: the saved ones in a tree and, under it, the databases and collections of the one loaded.
public class MongoConnectionManagerDialog extends ConnectionManagerDialog implements LoadCallback
{
    private final MongoConnectionManager manager;
    private Label status;
    private DatabaseTree databases;

    MongoConnectionManagerDialog(Shell parentShell, MongoConnectionManager manager)
    {
        super(parentShell);
        this.manager = manager;
        setDialogTitle("MongoDB Connections");
        initSettings("MongoConnectionManagerWindow_", true);
        setRoot(manager.getRoot());
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        status = new Label(area, SWT.WRAP);
        // The width hint gives the wrapping label a width to wrap at; only the tree below grabs
        // vertical space, so it takes the extra height.
        status.setLayoutData(GridDataBuilder.fill().grab(true, false).hint(560, SWT.DEFAULT).build());
        databases = new DatabaseTree(area);
        databases.getControl().setLayoutData(GridDataBuilder.fill().grab(true, true).hint(560, 200).build());
        show("Connect to list the databases and collections of a connection.");
        return area;
    }

    private void show(String text)
    {
        status.setText(text);
        // The parent is laid out again because a longer or shorter wrapped text changes the
        // label's height.
        status.getParent().layout();
    }

    @Override
    protected ConnectionTreeViewer createTree(Composite treeParent)
    {
        return new ConnectionTreeViewer(treeParent, false, ItemType.MONGO_CONNECTION);
    }

    @Override
    protected String getTypeKey()
    {
        return "mongo";
    }

    @Override
    protected ConnectionManager getConnectionManager()
    {
        return manager;
    }

    @Override
    protected void writeSettings(Map data, PropertyStore store)
    {
        store.putMap(data);
    }

    @Override
    protected Map readSettings(PropertyStore store)
    {
        return store.getMap();
    }

    @Override
    protected void fillContextMenu(Menu menu)
    {
        super.fillContextMenu(menu);
        item(menu, "New Connection...", true, () -> manager.newConnection(selectedFolderId()));
        // Enabled only while a connection is selected; the action asks for the selection again
        // when it runs.
        item(menu, "Edit...", selectedConnection() != null,
                () -> manager.editConnection(selectedConnection().getId(), getSessionSchemas()));
    }

    // Connect loads the connection's databases in the background and shows them under the connections.
    @Override
    protected void openConnection(ConnectionDescriptor descriptor)
    {
        MongoConnectionInfo info = (MongoConnectionInfo) descriptor;
        show("Loading the databases of " + info.getName() + " ...");
        // Clears the previous connection's databases so they are not shown while the new ones
        // load.
        databases.setInput(null);
        new NamedThread(new ConnectionLoadTask(new ConnectionLoader(), getShell(), info, this, null), "load " + info.getName()).start();
    }

    @Override
    public void onLoaded(LoadResult result)
    {
        // The dialog can be closed while the load thread runs, and SWT throws when setting the
        // text of a disposed label.
        if (status.isDisposed())
            return;
        show(result.connection().getName() + ": " + result.databases().size() + " databases.");
        databases.setInput(result);
        databases.expandAll();
    }

    @Override
    public void onError(ConnectionLoadException e)
    {
        if (!status.isDisposed())
            show(e.getMessage());
    }
}
