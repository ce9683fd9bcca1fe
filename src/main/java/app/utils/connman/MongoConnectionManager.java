/*
 * A single, lazily created manager that keeps MongoDB connections through a SettingsRepository,
 * which serves both as the store's backing and as the factory. New and Edit open a
 * MongoConnectionDialog: a new connection starts as a standalone localhost:27017 and is inserted
 * only on Save, while an edit works on a copy and replaces the stored item only on Save. The base
 * operations for keeping connections open, parsing, duplicating and cloning throw
 * UnsupportedOperationException, and disconnect does nothing.
 */
package app.utils.connman;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import com.google.common.util.concurrent.ListenableFuture;

import t3.items.ItemType;
import t3.resources.ResourceFilter;
import t3.utils.connman.host.HostAddress;
import t3.utils.connman.store.ConnectionFactory;
import t3.utils.connman.store.ConnectionStore;

// The saved MongoDB connections (through SettingsRepository) and their screen, where Connect loads a connection.
public class MongoConnectionManager extends AbstractConnectionManager
{
    private static MongoConnectionManager instance;

    private final SettingsRepository repository = new SettingsRepository();
    private MongoConnectionManagerDialog dialog;

    private MongoConnectionManager()
    {
        // The store is filtered to MONGO_CONNECTION items and creates its new items as
        // MongoConnectionInfo.
        connectionStore = new ConnectionStore(repository, new ResourceFilter(ItemType.MONGO_CONNECTION), MongoConnectionInfo::new);
    }

    public static MongoConnectionManager getInstance()
    {
        if (instance == null)
            instance = new MongoConnectionManager();
        return instance;
    }

    @Override
    protected void createDialog(Shell activeShell, ConnectionType connectionType)
    {
        // connectionType is not used, and every dialog made is the MongoDB one; getView returns
        // null before this runs and again after clearDialog.
        dialog = new MongoConnectionManagerDialog(activeShell, this);
    }

    @Override
    protected void clearDialog()
    {
        dialog = null;
    }

    @Override
    public ConnectionManagerView getView()
    {
        return dialog;
    }

    @Override
    public ConnectionFactory getFactory()
    {
        return repository;
    }

    @Override
    public List getColumns()
    {
        // Two columns, name then server, both given ConnectionType.OTHER.
        return List.of(new NameColumn(ConnectionType.OTHER), new ServerColumn(ConnectionType.OTHER));
    }

    @Override
    String toUri(ConnectionInfo info, boolean urlesc, boolean printHiddenServices, boolean fromReference, boolean removePlaceholders)
    {
        return "mongodb://" + info.getDescription().replace(", ", ",");
    }

    @Override
    String toUri(Collection ids, boolean urlesc, boolean printHiddenServices, boolean fromReference, boolean removePlaceholders)
    {
        // The ids must be UUIDs, and the result has one URI per line in the collection's order.
        return ((Collection<UUID>) ids).stream().map(id -> toUri(findConnectionInfo(id), urlesc, printHiddenServices, fromReference,
                removePlaceholders)).collect(Collectors.joining("\n"));
    }

    @Override
    protected ConnectionInfo createConnectionInfo()
    {
        return new MongoConnectionInfo();
    }

    @Override
    ConnectionInfo newConnection(UUID folderId)
    {
        MongoConnectionInfo info = new MongoConnectionInfo();
        info.setFolderId(folderId);
        info.setStandaloneHost(new HostAddress("localhost", MongoConnectionInfo.DEFAULT_PORT));
        // On Cancel the new info is dropped and null returned, so nothing is stored.
        if (new MongoConnectionDialog(getParentShell(), info, "New MongoDB Connection").open() != Window.OK)
            return null;
        insertConnections(-1, new ConnectionInfo[] { info });
        return info;
    }

    @Override
    public boolean editConnection(UUID connectionId, List<String> sessionSchemas)
    {
        MongoConnectionInfo info = (MongoConnectionInfo) findConnectionInfo(connectionId);
        // The dialog edits a copy, so Cancel leaves the stored connection untouched.
        MongoConnectionInfo edited = info.copyItem();
        // The copy is given the original's id, which the dialog's name check then receives.
        edited.setId(connectionId);
        // replaceConnection runs only on Save, and its result becomes this method's result.
        return new MongoConnectionDialog(getParentShell(), edited, "Edit MongoDB Connection").open() == Window.OK
                && replaceConnection(info, edited);
    }

    // What follows is not offered for MongoDB connections: they are loaded (ConnectionLoader), not kept open.
    @Override
    Pair parsePair(String uri)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    List parseList(String uris)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    void duplicateConnection(UUID id)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean cloneConnection(ConnectionInfo connection, int pos)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListenableFuture connectById(UUID connectionId, Shell showWarningsOnShell, ResourceWatcher resourceWatcher)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Future connect(ConnectionInfo connectionInfo, ResourceWatcher resourceWatcher, ConnectState state)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Empty, since this manager keeps no MongoDB connection open.
     */
    @Override
    public void disconnect(DatabaseConnection connection)
    {}
}
