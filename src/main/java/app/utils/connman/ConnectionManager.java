/*
 * Contract between the connection UI and a concrete manager: looking up, editing, opening and
 * closing connections.
 */
package app.utils.connman;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

import com.google.common.util.concurrent.ListenableFuture;

import t3.utils.connman.store.ConnectionFactory;

public interface ConnectionManager
{
    ConnectionFactory getFactory();

    ListenableFuture connectById(UUID connectionId, Shell showWarningsOnShell, ResourceWatcher resourceWatcher);

    boolean editConnection(UUID connectionId, List<String> sessionSchemas);

    List getColumns();

    ConnectionManagerView getView();

    DatabaseConnection openConnection(Shell shell, Function onStatus, boolean async, boolean showDialog,
            ConnectionInfo info, ConnectionType connectionType, boolean ignoreSetAsDefault);

    void disconnect(DatabaseConnection connection);

    /**
     * connectAsync casts the result to ListenableFuture, so implementations must return one.
     * Whatever is registered with state is closed when the attempt is cancelled.
     */
    Future connect(ConnectionInfo connectionInfo, ResourceWatcher resourceWatcher, ConnectState state);
}
