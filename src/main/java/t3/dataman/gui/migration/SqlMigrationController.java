/*
 * Keeps the list of import units that copy rows from one SQL source into MongoDB collections, and
 * the UI actions that add, edit, remove and run those units. The constructor restores the units
 * and both connection ids from the tab's record and builds the tab and its MappingView. Every
 * change ends in notifyChanged, which saves the state through captureState. Runs and model-file
 * imports work on background tasks and send their UI updates back through ui(). It also refreshes
 * an open mapping editor.
 */
package t3.dataman.gui.migration;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.WriteModel;

import app.utils.connman.ConnectionInfo;
import app.utils.connman.ConnectionLoader;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.ProgressMonitor;
import app.utils.connman.MongoConnectionManager;
import app.utils.connman.SqlConnectionManager;
import t3.dataman.gui.DataManager;
import t3.model.core.ids.ConnectionId;
import t3.sqlnosql.connection.LazySqlConnectionHandle;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.sqlnosql.model.SqlSource;
import t3.sqlnosql.model.SqlSourceItem;
import t3.utils.AsyncTasks;
import t3.utils.connman.store.ConnectionStore;
import t3.utils.export.InsertionMode;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.mapping.ImportUnit;
import t3.utils.mapping.MigrationUnit;
import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.Stateful;
import t3.utils.widgets.ScaleUtil;
import t3.utils.widgets.TabFolderBase;

/**
 * A SQL migration tab: import units that read a SQL source (tables or queries) and write MongoDB collections. Built
 * from its record, SqlMigrationTab, which keeps the units and the chosen source and target connections.
 */
@SuppressWarnings("unchecked")
public class SqlMigrationController implements Stateful {
    /**
     * The shared list that the table viewer shows. Every add, remove or import changes it in place
     * and then refreshes the viewer.
     */
    final List<ImportUnit> units = new ArrayList<>();
    final Shell shell;
    final MappingView view;
    /**
     * The constructor passes this to setInput right after the MappingView is built, so it has to
     * be assigned by then.
     */
    TableViewer viewer;
    // The open mapping editor's: its tree viewer, its unit and the editor
    TreeViewer mappingViewer;
    MigrationUnit mappingUnit;
    MappingEditor editor;
    /**
     * Set only through setSource, so that sqlSource always wraps this connection, or both are
     * null.
     */
    SqlConnectionInfo source;
    SqlSource sqlSource;
    MongoConnectionInfo target;
    /**
     * Runs whatever is selected in the table at the moment it is invoked, not when it was created.
     */
    final Runnable runner = () -> run(getSelectedItems());
    /**
     * Non-null while a model-file import that registered a cancel listener is running. While it is
     * set, the import button cancels instead of opening a file.
     */
    private Runnable cancelImport;

    public SqlMigrationController(SqlMigrationTab tab, StateFactory factory) {
        TabFolderBase folder = (TabFolderBase) factory.get("parent");
        shell = folder.getShell();
        // The instanceof patterns skip keys that are missing or hold another type, so a record
        // with no saved source leaves the field null. A saved id that is not a valid UUID makes
        // UUID.fromString throw.
        if (tab.get("units") instanceof List<?> saved)
            units.addAll((List<ImportUnit>) saved);
        if (tab.get("source") instanceof String id)
            setSource(SqlConnectionManager.getInstance().findConnectionInfo(UUID.fromString(id)));
        if (tab.get("target") instanceof String id)
            target = (MongoConnectionInfo) MongoConnectionManager.getInstance().findConnectionInfo(UUID.fromString(id));
        TabFolderBase pages = new TabFolderBase(folder, false);
        CTabItem item = ScaleUtil.createTabItem(folder, SWT.CLOSE);
        item.setText("SQL Migration");
        item.setControl(pages);
        folder.setSelection(item);
        // The folder may hold other tabs, so only the close of this tab's own item unregisters the
        // controller and disposes its pages.
        folder.addCTabFolder2Listener(CTabFolder2Listener.closeAdapter(e -> {
            if (e.item == item) {
                DataManager.getInstance().tabClosed(this);
                pages.dispose();
            }
        }));
        view = new MappingView(pages, this, saved(SqlConnectionManager.getInstance().getRoot()), saved(MongoConnectionManager.getInstance().getRoot()));
        pages.addTab("Overview", view);
        viewer.setInput(units);
    }

    private static List<ConnectionInfo> saved(ConnectionStore store) {
        // Maps each stored resource id back to its connection info through the same store, keeping
        // the store's order.
        return store.getResources().stream().map(r -> store.findById(new ConnectionId(r.getId()))).toList();
    }

    void setSource(ConnectionInfo info) {
        source = (SqlConnectionInfo) info;
        // A null info clears both fields. Otherwise the connection is wrapped in a
        // LazySqlConnectionHandle.
        sqlSource = info == null ? null : new SqlSource(new LazySqlConnectionHandle(source));
    }

    List<ImportUnit> getSelectedItems() {
        return viewer.getStructuredSelection().toList();
    }

    void notifyChanged() {
        // Saving comes first, then an open editor that is not disposed redraws its mappings from
        // the changed units.
        saveState();
        if (editor != null && !editor.isDisposed())
            editor.showMappings();
    }

    @Override
    public StateRecord captureState() {
        SqlMigrationTab tab = new SqlMigrationTab();
        // The units go into a copy of the list. A connection that is not set is stored as null,
        // which the constructor's instanceof String check then skips on restore.
        tab.put("units", new ArrayList<>(units));
        tab.put("source", source == null ? null : source.getId().toString());
        tab.put("target", target == null ? null : target.getId().toString());
        return tab;
    }

    void addImportsFromTable() {
        // Opened in multi-select mode. Each chosen item becomes its own unit, whose target
        // collection is named after the item.
        SourceItemSelectionDialog dialog = new SourceItemSelectionDialog(shell, sqlSource, true);
        if (dialog.open() == Window.OK)
            for (Object item : dialog.getSelectedItems())
                addUnit(new MigrationUnit((SqlSourceItem) item, null), ((SqlSourceItem) item).getName());
    }

    void addImportsFromSql() {
        // The validator returns an error text for blank input, which keeps OK from accepting it.
        // The unit gets the query text, no source item and no collection name.
        InputDialog dialog = new InputDialog(shell, "Add Import Unit", "The SQL query the unit reads:", "",
                text -> text.isBlank() ? "Enter a query." : null);
        if (dialog.open() == Window.OK)
            addUnit(new MigrationUnit(null, dialog.getValue()), null);
    }

    // A new unit maps each of its columns to a field of the same name.
    private void addUnit(MigrationUnit unit, String collection) {
        try {
            // Columns are mapped before the unit is added. If mapping throws, the list stays
            // unchanged and the error is shown instead.
            mapColumns(unit);
            units.add(new ImportUnit(unit, null, collection));
            viewer.refresh();
            notifyChanged();
        } catch (Exception e) {
            Dialogs.showError(shell, "Add Import Units", e);
        }
    }

    private void mapColumns(MigrationUnit unit) throws Exception {
        sqlSource.use(c -> {
            // Prepares the unit's SQL, built with the database's identifier quote string, and
            // reads only the statement's metadata. No rows are fetched. The lambda returns null
            // because use expects a result.
            try (PreparedStatement statement = c.prepareStatement(unit.toSql(c.getMetaData().getIdentifierQuoteString()))) {
                unit.autoMap(statement.getMetaData());
            }
            return null;
        });
    }

    /**
     * Same as mapColumns, but a failure is only logged, and the same unit is returned unchanged so
     * the call can be used inline.
     */
    MigrationUnit autoMap(MigrationUnit unit) {
        try {
            mapColumns(unit);
        } catch (Exception e) {
            Logger.warn(e, "cannot map the columns of {}", unit);
        }
        return unit;
    }

    /** One unit's editor also names its collection; several are edited one after another. */
    void editMappings() {
        List<ImportUnit> selected = getSelectedItems();
        for (ImportUnit unit : selected) {
            MappingState state = new MappingState(this, unit);
            // With several units selected, each one opens an EditMappingDialog in turn. Only a
            // lone unit gets the dialog that also sets its target collection.
            if (selected.size() > 1) {
                new EditMappingDialog(shell, state).open();
                continue;
            }
            CollectionMappingDialog dialog = new CollectionMappingDialog(shell, state, new MappingSetHolder(Set.of(unit.getMigrationUnit()), unit.getTargetCollection()));
            if (dialog.open() == Window.OK)
                unit.setTargetCollection(dialog.getTargetName());
        }
        // Refreshing and saving happen whatever button closed the dialogs.
        viewer.refresh();
        notifyChanged();
    }

    void clearSelectedMapping() {
        // Nodes of any other type in the selection are skipped. Each OneToOneTreeNode gets
        // resolve(null, null) on its mapping.
        for (Object node : mappingViewer.getStructuredSelection())
            if (node instanceof OneToOneTreeNode oneToOne)
                oneToOne.mapping.resolve(null, null);
        notifyChanged();
    }

    void bulkEdit() {
        BulkEditDialog dialog = new BulkEditDialog(shell);
        if (dialog.open() != Window.OK)
            return;
        for (ImportUnit unit : getSelectedItems()) {
            // A null value from the dialog means "leave as is", so only the properties the user
            // set are applied to every selected unit.
            if (dialog.getDatabase() != null)
                unit.setTargetDatabase(dialog.getDatabase());
            if (dialog.getInsertionMode() != null)
                unit.setInsertionMode(dialog.getInsertionMode());
            if (dialog.getIncluded() != null)
                unit.setIncluded(dialog.getIncluded());
        }
        viewer.refresh();
        notifyChanged();
    }

    void removeSelected() {
        // removeAll matches by equals, so each unit equal to a selected one is dropped.
        units.removeAll(getSelectedItems());
        viewer.refresh();
        notifyChanged();
    }

    /** Runs the included units among these in the background, each reporting its own failure; the result is the count of documents written. */
    ListenableFuture<Long> run(List<ImportUnit> selected) {
        // Units that are not included are filtered out here. The source and target are copied into
        // locals, so later changes in the UI do not affect a run already submitted.
        List<ImportUnit> included = selected.stream().filter(ImportUnit::isIncluded).toList();
        SqlSource from = sqlSource;
        MongoConnectionInfo to = target;
        return AsyncTasks.submit(() -> {
            long written = 0;
            try {
                // This check runs inside the task, so a missing connection shows as an error
                // dialog rather than making run itself throw.
                if (from == null || to == null)
                    throw new IllegalStateException("Choose the SQL source and the MongoDB target connections first.");
                try (MongoClient client = ConnectionLoader.createClient(to)) {
                    // One client serves every unit. A unit that fails shows its own error and the
                    // loop goes on with the next. That unit's rows are not added to written, even
                    // if some batches were already sent.
                    for (ImportUnit unit : included)
                        try {
                            ui(() -> view.showProgress("Running " + unit.getMigrationUnit()));
                            written += copy(from, unit, client);
                        } catch (Exception e) {
                            ui(() -> Dialogs.showError(shell, "Run " + unit.getMigrationUnit(), e));
                        }
                }
            } catch (Exception e) {
                ui(() -> Dialogs.showError(shell, "Run", e));
            } finally {
                // Clears the progress line however the task ended, including the early error for a
                // missing connection.
                ui(() -> view.showProgress(null));
            }
            return written;
        }, "SQL migration");
    }

    // Reads the unit's rows and writes one document per row, in batches, as its insertion mode says.
    private static long copy(SqlSource from, ImportUnit unit, MongoClient client) throws Exception {
        // Runs before any SQL is read, so a unit without a target touches nothing.
        if (unit.getTargetDatabase() == null || unit.getTargetCollection() == null)
            throw new IllegalStateException("Set the target database and collection of the unit first.");
        MongoCollection<Document> collection = client.getDatabase(unit.getTargetDatabase()).getCollection(unit.getTargetCollection());
        MigrationUnit mapping = unit.getMigrationUnit();
        return from.use(c -> {
            try (Statement statement = c.createStatement();
                    ResultSet rows = statement.executeQuery(mapping.toSql(c.getMetaData().getIdentifierQuoteString()))) {
                // The mapping is checked against the columns that the real query returns. Only
                // after that check passes does DROP_AND_INSERT drop the collection, so a unit that
                // fails it leaves the collection intact.
                mapping.autoMap(rows.getMetaData());
                if (!mapping.isComplete())
                    throw new IllegalStateException("Some fields of the unit name columns that its source lacks: map them first.");
                if (unit.getInsertionMode() == InsertionMode.DROP_AND_INSERT)
                    collection.drop();
                List<WriteModel<Document>> batch = new ArrayList<>();
                long count = 0;
                while (rows.next()) {
                    batch.add(unit.getInsertionMode().toWrite(mapping.toDocument(rows)));
                    // Writes are sent 1000 at a time. For example, 2500 rows go out as 1000, 1000
                    // and then the 500 left after the loop, and 2500 is returned.
                    if (batch.size() == 1000) {
                        collection.bulkWrite(batch);
                        batch.clear();
                    }
                    count++;
                }
                if (!batch.isEmpty())
                    collection.bulkWrite(batch);
                return count;
            }
        });
    }

    /** The import button cancels a running import; otherwise it asks for a model file to import. */
    void importModelFile() {
        // The same button serves both actions. While an import is running it calls the registered
        // cancel listener and opens no file.
        if (cancelImport != null) {
            cancelImport.run();
            return;
        }
        FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setFilterExtensions(new String[] { "*.json", "*.*" });
        String path = dialog.open();
        // A null path means the file dialog was cancelled.
        if (path != null)
            importModelFile(new File(path));
    }

    ListenableFuture<List<ImportUnit>> importModelFile(File file) {
        ListenableFuture<List<ImportUnit>> task = AsyncTasks.submit(new HackoladeImportTask(this, new ProgressMonitor() {
            @Override
            public void startStep(String name) {
                ui(() -> view.showProgress(name));
            }

            @Override
            public void startTask(String name) {
                startStep(name);
            }

            @Override
            public void setCancelListener(Runnable listener) {
                // Stored on the UI thread, so importModelFile() and importEnded read and reset it
                // on the same thread.
                ui(() -> {
                    cancelImport = listener;
                    view.importButton.setText("Cancel import");
                });
            }

            @Override
            public void reportError(Exception e) {
                ui(() -> Dialogs.showError(shell, "Model File Import", e));
            }

            @Override
            public void done() {
            }
        }, file), "model file import");
        // On success the import state is reset before the units are added and saved. On failure
        // only the state is reset.
        AsyncTasks.addCallback(task, imported -> ui(() -> {
            importEnded();
            units.addAll(imported);
            viewer.refresh();
            notifyChanged();
        }), error -> ui(this::importEnded));
        return task;
    }

    /**
     * Puts the button back to its import label and clears progress, so the next click opens a file
     * again.
     */
    private void importEnded() {
        cancelImport = null;
        view.importButton.setText(MappingView.IMPORT);
        view.showProgress(null);
    }

    private void ui(Runnable action) {
        // Callers may be on background threads, so the action is posted to the display thread. It
        // is dropped if the view is disposed by then.
        shell.getDisplay().asyncExec(() -> {
            if (!view.isDisposed())
                action.run();
        });
    }
}
