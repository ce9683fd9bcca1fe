/*
 * Manages stored SQL connections as a lazily created singleton built on AbstractConnectionManager.
 * A ConnectionStore filtered to SQL_CONNECTION resources holds the entries. Adding, editing and
 * cloning open a SqlConnectionDialog and write its result back through insertConnections or
 * replaceConnection. The manager dialog is set by createDialog and cleared by clearDialog, and the
 * add and clone paths read session schemas from it, so they need it open. The overrides that take
 * a generic ConnectionInfo cast it to the SQL types and delegate.
 */
package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.resources.Resource;
import t3.resources.ResourceFilter;
import t3.resources.cache.ResourceCache;
import t3.resources.tree.TreeItem;
import t3.sqlnosql.driver.SqlConnection;
import t3.sqlnosql.connection.SqlConnectionDialog;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.sqlnosql.connection.SqlConnectionManagerDialog;
import t3.items.ItemType;
import t3.utils.Feature;
import t3.utils.FutureUtils;
import t3.utils.Licensing;
import t3.utils.NameUtils;
import t3.utils.connman.store.ConnectionFactory;
import t3.utils.connman.store.ConnectionStore;
import t3.utils.connman.store.DefaultConnectionFactory;
import t3.utils.tracking.ConnectionTracker;

public class SqlConnectionManager extends AbstractConnectionManager
{
    private static SqlConnectionManager instance;

    protected final DefaultConnectionFactory factory;

    protected SqlConnectionManagerDialog dialog = null;
    private ConnectionType connectionType;

    private SqlConnectionManager()
    {
        connectionType = ConnectionType.OTHER;
        factory = new DefaultConnectionFactory();
        // Connections with no stored data are created as empty SqlConnectionInfo through the
        // constructor reference.
        connectionStore = new ConnectionStore(factory, new ResourceFilter(ItemType.SQL_CONNECTION), SqlConnectionInfo::new);
    }

    public static SqlConnectionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SqlConnectionManager();
        }
        // Registration with the tracker happens on every call, not only when the instance is first
        // created.
        ConnectionTracker.INSTANCE.setSQLConnectionManager(instance);
        return instance;
    }

    @Override
    protected void createDialog(Shell activeShell, ConnectionType connectionType)
    {
        // The type is kept so that getColumns builds its columns for the last dialog that was
        // opened.
        this.connectionType = connectionType;
        dialog = new SqlConnectionManagerDialog(activeShell, this);
    }

    @Override
    protected void clearDialog()
    {
        dialog = null;
    }

    @Override
    public ConnectionFactory getFactory()
    {
        return factory;
    }

    public SqlConnectionManagerDialog getDialog()
    {
        return dialog;
    }

    public ListenableFuture connect(SqlConnectionInfo connectionInfo, ResourceWatcher resourceWatcher, ConnectState state)
    {
        // The builder is made now from the given state; its build runs inside the task passed to
        // submit.
        ListenableFuture connectFuture = submit(connectionInfo.connectionBuilder(state)::build);

        // On success, the connection's own info gets the current time as its last-connected value
        // and is logged with the tracker. Failures reach only the callers of the returned future.
        FutureUtils.onSuccess(connectFuture, (SqlConnection connection) ->
        {
            // Record the connection time and log the connection
            SqlConnectionInfo info = connection.getConnectionInfo();
            info.setLastConnected(Instant.now());
            ConnectionTracker.INSTANCE.logConnected(info);
        });
        return connectFuture;
    }

    /**
     * Close failures are logged as warnings and swallowed, so disconnect does not throw because of
     * close.
     */
    public void closeConnection(SqlConnection connection)
    {
        try
        {
            connection.close();
        }
        catch (Exception e)
        {
            Logger.warn(e);
        }
    }

    public SqlConnection openConnection(Shell shell, Function onStatus, boolean async, boolean showUi,
                                       SqlConnectionInfo connectionInfo, ConnectionType connectionType, boolean ignoreSetAsDefault)
    {
        // Without the SQL_IMPORT feature, null is returned before any connection attempt is made.
        if(!Licensing.checkFeature(shell, Feature.SQL_IMPORT))
        {
            return null;
        }

        return (SqlConnection) super.openConnection(shell, onStatus, async, showUi, connectionInfo, connectionType, ignoreSetAsDefault);
    }

    @Override
    Pair parsePair(String uri)
    {
        return SqlConnectionUris.parseUri(uri);
    }

    @Override
    List parseList(String uris)
    {
        return SqlConnectionUris.parseUris(uris);
    }

    String toUri(SqlConnectionInfo connectionInfo, boolean urlesc, boolean printHiddenServices, boolean fromReference, boolean removePlaceholders)
    {
        // findConnectionInfo is passed as the lookup that SqlConnectionUris uses for connections
        // given by id.
        return SqlConnectionUris.toUri(connectionInfo, this::findConnectionInfo, urlesc, printHiddenServices, fromReference, removePlaceholders);
    }

    @Override
    String toUri(Collection ids, boolean urlesc, boolean printHiddenServices, boolean fromReference, boolean removePlaceholders)
    {
        return SqlConnectionUris.toUri(ids, this::findConnectionInfo, urlesc, printHiddenServices, fromReference, removePlaceholders);
    }

    /**
     * Opens a blank connection dialog in the given folder and reads session schemas from the
     * manager dialog, so getDialog must not be null. On OK the result is marked new and inserted
     * at position -1, the same position cloneConnection uses for a clone placed in another folder.
     * On cancel the method returns null.
     */
    SqlConnectionInfo addNewConnection(UUID folderId)
    {
        SqlConnectionDialog dlg = SqlConnectionDialog.create(getParentShell(), this);
        dlg.setSessionSchemas(getDialog().getSessionSchemas());
        dlg.setFolderId(folderId);
        if (dlg.open() == Window.OK)
        {
            SqlConnectionInfo connectionInfo = dlg.getConnectionInfo();
            connectionInfo.markAsNew();
            insertConnections(-1, new SqlConnectionInfo[]{connectionInfo});
            return connectionInfo;
        }

        return null;
    }

    @Override
    public ListenableFuture connectById(UUID connectionId, Shell showWarningsOnShell, ResourceWatcher resourceWatcher)
    {
        // Connecting by id is not supported for SQL connections; this always returns null.
        return null;
    }

    @Override
    public boolean editConnection(UUID connectionId, List<String> sessionSchemas)
    {
        final SqlConnectionInfo connectionInfo = (SqlConnectionInfo) findConnectionInfo(connectionId);
        if (null == connectionInfo)
        {
            return false;
        }

        // The dialog edits a duplicate that carries the original's id, so cancelling leaves the
        // stored entry untouched. OK swaps the stored entry for the edited copy.
        SqlConnectionInfo updatedConnectionInfo = connectionInfo.duplicate();
        updatedConnectionInfo.setId(connectionInfo.getId());

        SqlConnectionDialog connectionConfigDialog =
                SqlConnectionDialog.create(getParentShell(), updatedConnectionInfo, this);

        connectionConfigDialog.setSessionSchemas(sessionSchemas);

        if (connectionConfigDialog.open() != Window.OK)
        {
            return false;
        }

        return replaceConnection(connectionInfo, connectionConfigDialog.getConnectionInfo());
    }

    @Override
    void duplicateConnection(UUID id)
    {
        // An unknown id is ignored with no message.
        final Resource resource = findResource(id);
        if (null == resource)
        {
            return;
        }
        // The content is cached first because the next line reads getContent and casts it to
        // SqlConnectionInfo.
        ResourceCache.INSTANCE.ensureResourceContentIsCached(resource);
        // The clone goes right after the original: a resource at index 4 gives insertAfterIndex 5.
        cloneConnection((SqlConnectionInfo) resource.getContent(), getResources().indexOf(resource) + 1);
    }

    protected boolean cloneConnection(SqlConnectionInfo connectionInfo, int insertAfterIndex)
    {
        if (null == connectionInfo)
        {
            return false;
        }

        final SqlConnectionInfo newConnectionInfo = new SqlConnectionInfo(connectionInfo);
        // A fresh random id keeps the copy separate from the original in the store.
        newConnectionInfo.setId(UUID.randomUUID());

        // Reset last connected time for new connection
        newConnectionInfo.setLastConnected(null);
        // Names are gathered only from resources in the same folder as the original, so makeUnique
        // resolves clashes within that folder alone.
        List<String> existingNames = getResources()
                .stream()
                .filter((resource) -> Objects.equals(resource.getParentFolderId(), connectionInfo.getFolderId()))
                .map(TreeItem::getName)
                .toList();

        // Append a number to differentiate cloned connection's name in case due to there's a connection with the same name.
        newConnectionInfo.setName(NameUtils.makeUnique(newConnectionInfo.getName(), existingNames));

        SqlConnectionDialog connectionConfigDialog =
                SqlConnectionDialog.create(getParentShell(), newConnectionInfo, this);

        connectionConfigDialog.setSessionSchemas(getDialog().getSessionSchemas());

        if (connectionConfigDialog.open() == Window.OK)
        {
            // The user may move the clone to another folder in the dialog. The index next to the
            // original then no longer applies, so the clone is inserted at -1 as new connections
            // are.
            if (!Objects.equals(connectionInfo.getFolderId(), newConnectionInfo.getFolderId()))
            {
                insertConnections(-1, new SqlConnectionInfo[]{newConnectionInfo});
            }
            else
            {
                insertConnections(insertAfterIndex, new SqlConnectionInfo[]{ newConnectionInfo});
            }
            return true;
        }

        return false;
    }

    @Override
    public List getColumns()
    {
        // Both columns use the type saved by the last createDialog call, which is OTHER until a
        // dialog has been created.
        return List.of(new NameColumn(connectionType), new ServerColumn(connectionType));
    }

    protected SqlConnectionInfo createSqlConnectionInfo()
    {
        return new SqlConnectionInfo();
    }

    @Override
    public ConnectionManagerView getView()
    {
        // The view is the manager dialog, which is null between clearDialog and the next
        // createDialog.
        return getDialog();
    }

    @Override
    protected boolean cloneConnection(ConnectionInfo connection, int pos)
    {
        // Each generic override below casts its argument to the SQL type, so passing a non-SQL
        // ConnectionInfo or DatabaseConnection throws ClassCastException.
        return cloneConnection((SqlConnectionInfo) connection, pos);
    }

    @Override
    protected ConnectionInfo createConnectionInfo()
    {
        return createSqlConnectionInfo();
    }

    @Override
    ConnectionInfo newConnection(UUID folderId)
    {
        return addNewConnection(folderId);
    }

    @Override
    String toUri(ConnectionInfo info, boolean urlesc, boolean printHiddenServices, boolean fromReference, boolean removePlaceholders)
    {
        return toUri((SqlConnectionInfo) info, urlesc, printHiddenServices, fromReference, removePlaceholders);
    }

    @Override
    public DatabaseConnection openConnection(Shell shell, Function onStatus, boolean async, boolean showDialog, ConnectionInfo info, ConnectionType connectionType, boolean ignoreSetAsDefault)
    {
        // The license check for SQL_IMPORT in the SQL overload therefore applies to callers that
        // use the generic signature too.
        return openConnection(shell, onStatus, async, showDialog, (SqlConnectionInfo) info, connectionType, ignoreSetAsDefault);
    }

    @Override
    public void disconnect(DatabaseConnection connection)
    {
        closeConnection((SqlConnection) connection);
    }

    @Override
    public Future connect(ConnectionInfo connectionInfo, ResourceWatcher resourceWatcher, ConnectState state)
    {
        return connect((SqlConnectionInfo) connectionInfo, resourceWatcher, state);
    }
}
