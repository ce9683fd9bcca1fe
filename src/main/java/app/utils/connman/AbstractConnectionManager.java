/*
 * Base for connection managers. It keeps the connection tree in a ConnectionStore, moves passwords
 * into SensitiveDataStore before it inserts or updates a connection, and runs connection attempts
 * on a shared pool. connectAsync is the path to a connection: it cancels the previous attempt,
 * then wraps the subclass's connect future so that success registers the connection and tells the
 * monitor, while failure reports the error. openConnection drives that path from the UI thread,
 * either returning at once or pumping SWT events until the attempt ends. connectState and
 * connecting are shared between the UI thread and the pool threads that complete attempts.
 */
package app.utils.connman;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import t3.items.Folder;
import t3.model.core.ids.ConnectionId;
import t3.resources.Resource;
import t3.resources.tree.TreeItem;
import t3.utils.NamedThread;
import t3.utils.connman.store.ConnectionStore;

public abstract class AbstractConnectionManager implements ConnectionManager
{
    /**
     * One cached pool serves every manager, and each of its threads is named "connect". The
     * listening decorator makes submit return a ListenableFuture, so callers can attach callbacks.
     */
    private static final ListeningExecutorService EXECUTOR = MoreExecutors
            .listeningDecorator(Executors.newCachedThreadPool(task -> new NamedThread(task, "connect")));

    protected ConnectionStore connectionStore;
    /**
     * Copy-on-write because connectAsync adds to this list on whichever thread completes the
     * attempt, while the UI iterates it, as ConnectionManagerDialog.activateIfOpen does.
     */
    private final List<DatabaseConnection> openConnections = new CopyOnWriteArrayList<>();
    /**
     * State of the newest attempt, or null once that attempt has ended; cancelConnect closes what
     * it registered.
     */
    private volatile ConnectState connectState;
    /**
     * Future of the newest attempt, kept after it ends; isTesting reads it to tell whether an
     * attempt is still running.
     */
    private volatile Future<?> connecting;

    protected abstract void createDialog(Shell activeShell, ConnectionType connectionType);

    protected abstract void clearDialog();

    abstract Pair parsePair(String uri);

    abstract List parseList(String uris);

    abstract String toUri(Collection ids, boolean urlesc, boolean printHiddenServices, boolean fromReference,
            boolean removePlaceholders);

    abstract String toUri(ConnectionInfo info, boolean urlesc, boolean printHiddenServices, boolean fromReference,
            boolean removePlaceholders);

    abstract void duplicateConnection(UUID id);

    protected abstract boolean cloneConnection(ConnectionInfo connection, int pos);

    protected abstract ConnectionInfo createConnectionInfo();

    abstract ConnectionInfo newConnection(UUID folderId);

    public void showDialog(Shell shell, ConnectionType connectionType)
    {
        createDialog(shell, connectionType);
        // clearDialog sits in finally, so the dialog state is dropped even when open throws.
        try
        {
            getView().open();
        }
        finally
        {
            clearDialog();
        }
    }

    Shell getParentShell()
    {
        ConnectionManagerView view = getView();
        // Falls back to the display's active shell when there is no view or the view has no shell.
        return view != null && view.getShell() != null ? view.getShell() : Display.getDefault().getActiveShell();
    }

    protected <T> ListenableFuture<T> submit(Callable<T> task)
    {
        return EXECUTOR.submit(task);
    }

    public ConnectionStore getIndex()
    {
        return connectionStore;
    }

    public ConnectionStore getRoot()
    {
        return connectionStore;
    }

    List<Resource> getResources()
    {
        return connectionStore.getResources();
    }

    Resource findResource(UUID id)
    {
        return connectionStore.find(id);
    }

    public ConnectionInfo findConnectionInfo(UUID id)
    {
        // Returns null for a null id and for an id the store's resources do not hold, so findById
        // is only asked for known ids.
        return id == null || findResource(id) == null ? null : connectionStore.findById(new ConnectionId(id));
    }

    public Folder getFolder(UUID id)
    {
        return connectionStore.getFolder(id);
    }

    public List<DatabaseConnection> getOpenConnections()
    {
        return openConnections;
    }

    void insertConnections(int index, ConnectionInfo[] infos)
    {
        for (ConnectionInfo info : infos)
        {
            info.secureSensitiveData();
            // A negative index appends each info at -1. Otherwise the infos take consecutive
            // places, so index 3 with three infos inserts at 3, 4 and 5. secureSensitiveData first
            // moves each password out of the info into SensitiveDataStore.
            connectionStore.insert(index < 0 ? -1 : index++, info);
        }
    }

    boolean replaceConnection(ConnectionInfo old, ConnectionInfo updated)
    {
        // Returns false and stores nothing when contentEquals finds no change in the fields it
        // compares.
        if (updated.contentEquals(old))
            return false;
        updated.secureSensitiveData();
        connectionStore.update(updated);
        return true;
    }

    void delete(TreeItem item)
    {
        // Each ConnectionInfo that the store reports as removed also loses its secret entry under
        // its key.
        connectionStore.remove(item).forEach(info -> SensitiveDataStore.INSTANCE.remove(info.getKey()));
    }

    void importConnections(String uris)
    {
        // Pairs whose first element is null are dropped; the rest are appended at the end through
        // insertConnections.
        insertConnections(-1, ((List<Pair>) parseList(uris)).stream().map(Pair::getFirst).filter(Objects::nonNull)
                .toArray(ConnectionInfo[]::new));
    }

    public boolean isDuplicateName(UUID folderId, UUID id, String name, Shell shell)
    {
        // Compares only with siblings in the same folder (a null folder id matches null), skips
        // the item itself, ignores case and trims only the new name, so "Prod " clashes with
        // "prod".
        boolean duplicate = getResources().stream().anyMatch(r -> Objects.equals(r.getParentFolderId(), folderId)
                && !r.getId().equals(id) && r.getName().equalsIgnoreCase(name.trim()));
        if (duplicate)
            MessageDialog.openWarning(shell, "Duplicate name", "Another connection in this folder is named " + name + ".");
        return duplicate;
    }

    public boolean isTesting()
    {
        // Reads the volatile field once, so the null check and isDone both see the same future.
        Future<?> attempt = connecting;
        return attempt != null && !attempt.isDone();
    }

    public void cancelTest()
    {
        cancelConnect();
    }

    public void cancelConnect()
    {
        // First closes what the attempt has registered, then cancels its future with interruption.
        ConnectState state = connectState;
        if (state != null)
            state.cancel();
        Future<?> attempt = connecting;
        if (attempt != null)
            attempt.cancel(true);
    }

    // The future ends once the monitor is told, and a connection opened to be used is kept; cancelling tells nobody.
    public ListenableFuture connectAsync(ConnectionInfo info, ConnectionPurpose purpose, ProgressMonitor monitor)
    {
        // Only one attempt runs at a time: starting one cancels the previous one.
        cancelConnect();
        ConnectState state = new ConnectState();
        connectState = state;
        // connect must return a ListenableFuture or this cast throws. The callback runs on the
        // thread that completes that future, because of directExecutor.
        ListenableFuture<DatabaseConnection> opened = Futures.transform((ListenableFuture<DatabaseConnection>) connect(info, null, state),
                connection ->
                {
                    // Clears connectState only if no newer attempt has replaced it in the
                    // meantime.
                    connectState = connectState == state ? null : connectState;
                    // Only a CONNECT attempt is kept in openConnections; for other purposes the
                    // connection goes to the caller alone.
                    if (purpose == ConnectionPurpose.CONNECT)
                        openConnections.add(connection);
                    if (monitor != null)
                        monitor.done();
                    return connection;
                }, MoreExecutors.directExecutor());
        // A failure from connect or from the callback above is reported to the monitor and then
        // passed on unchanged, so the attempt still fails.
        ListenableFuture<DatabaseConnection> attempt = Futures.catchingAsync(opened, Exception.class, e ->
        {
            connectState = connectState == state ? null : connectState;
            if (monitor != null)
                monitor.reportError(e);
            return Futures.immediateFailedFuture(e);
        }, MoreExecutors.directExecutor());
        connecting = attempt;
        return attempt;
    }

    @Override
    public DatabaseConnection openConnection(Shell shell, Function onStatus, boolean async, boolean showDialog,
            ConnectionInfo info, ConnectionType connectionType, boolean ignoreSetAsDefault)
    {
        ConnectionProgressDialog progress = new ConnectionProgressDialog(shell, true);
        progress.addCancelListener(this::cancelConnect);
        // The progress dialog serves as the monitor only when showDialog is set; otherwise success
        // and failure reach no monitor.
        if (showDialog)
            progress.start("Connecting", info.getName());
        ListenableFuture<DatabaseConnection> attempt = connectAsync(info, ConnectionPurpose.CONNECT, showDialog ? progress : null);
        // In async mode nothing is returned, but a successful connection still lands in
        // openConnections.
        if (async)
            return null;
        Display display = shell.getDisplay();
        // Wakes the UI thread from display.sleep when a pool thread completes the attempt, so the
        // loop below sees isDone without waiting for another event.
        attempt.addListener(display::wake, MoreExecutors.directExecutor());
        while (!attempt.isDone())
            if (!display.readAndDispatch())
                display.sleep();
        try
        {
            DatabaseConnection connection = attempt.get();
            progress.close();
            return connection;
        }
        catch (Exception e)
        {
            // A failed attempt yields null; with showDialog its error has already gone to the
            // progress dialog through reportError.
            return null;
        }
    }
}
