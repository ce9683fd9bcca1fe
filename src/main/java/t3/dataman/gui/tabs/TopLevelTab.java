/*
 * Builds and runs a map-reduce job on one collection. The constructor lays out a toolbar, a stages
 * folder and a results folder, and hooks this tab into the parent folder's selection and close
 * events. execute gathers every active stage's part of the job into one parameter map and runs the
 * mapReduce command on a background task. The reply comes back on the display thread, where
 * documents converts it to the document model and showRun shows it. captureState saves the
 * connection by id and name, and each stage by a reference to its own record.
 */
package t3.dataman.gui.tabs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.bson.BsonType;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.DocumentCodec;
import org.bson.json.JsonReader;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.mongodb.MongoCommandException;
import com.mongodb.client.MongoClient;

import app.utils.connman.ConnectionLoadException;
import app.utils.connman.ConnectionLoader;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.MongoConnectionManager;
import app.utils.document.ArrayNode;
import app.utils.document.ContainerField;
import app.utils.document.Document;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.dataman.gui.DataManager;
import t3.utils.AsyncTasks;
import t3.utils.ViewInput;
import t3.utils.docsview.ResultsTabBase;
import t3.utils.gui.FocusArea;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;
import t3.utils.settings.Settings;
import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.StateRegistry;
import t3.utils.state.Stateful;
import t3.utils.widgets.CollapsibleSashPanel;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaledSashForm;
import t3.utils.widgets.TabFolderBase;
import t3.utils.widgets.WidgetFactory;

/**
 * A map-reduce job on one collection of a MongoDB connection, in the application tab folder: its stages above, the
 * results of its runs below. Its record keeps the connection's id, the database, the collection, retain tabs and
 * its stages.
 */
public class TopLevelTab extends TabPage
{
    /**
     * jsonValidator, built from jsonError, is the one implementation given here.
     */
    interface Validator
    {
        /** Null for valid text, else why it is not. */
        String validate(String text);
    }

    /**
     * TopLevelResultsView sets this to RESULTS_TAB when its tab is shown.
     */
    FocusArea activeArea = FocusArea.TOP_LEVEL_TAB;
    /**
     * showRun reads this to decide whether each run gets its own ResultsTab. setRetainTabs keeps
     * it in step with the check item's selection and icon.
     */
    boolean retainTabs;
    ToolItem retainItem;
    Control activationTarget;
    final Validator jsonValidator = TopLevelTab::jsonError;
    final StagesTab stagesTab;
    /**
     * The insertion order is data, map, reduce, then scope. execute walks this order, so a
     * parameter key put by a later stage replaces one put earlier.
     */
    final Map<String, StageTab> stages = new LinkedHashMap<>();
    final CollapsibleSashPanel resultsFolder;
    final TopLevelResultsView resultsView;
    private final ToolItem exportItem;
    private final MongoConnectionInfo connection;
    private final String connectionId, connectionName, database, collection;
    private int runs;

    TopLevelTab(TabFolderBase parent, MongoConnectionInfo connection, String connectionId, String connectionName,
            String database, String collection)
    {
        super(parent);
        this.connection = connection;
        this.connectionId = connectionId;
        this.connectionName = connectionName;
        this.database = database;
        this.collection = collection;
        tabItem.setText(collection + " map-reduce");
        tabItem.setToolTipText(getContext());
        tabItem.setShowClose(true);

        ToolBar toolBar = WidgetFactory.newToolBar(this, SWT.RIGHT);
        toolBar.addFocusListener(new TopLevelFocusListener(this));
        ToolItem run = new ToolItem(toolBar, SWT.DROP_DOWN);
        run.setText("Execute");
        run.addSelectionListener(new ToolBarSelectionListener(this, toolBar, run));
        // retainItem must be assigned before setRetainTabs, which sets its selection and image.
        // The first value comes from the application settings.
        retainItem = addTool(toolBar, SWT.CHECK, "Retain tabs", new RetainTabsSelectionListener(this));
        setRetainTabs(Settings.getInstance().isRetainTabs());
        exportItem = addTool(toolBar, SWT.PUSH, "Export", new ExportSelectionListener(this));
        addTool(toolBar, SWT.PUSH, "Child tab", new ChildTabSelectionListener(this));
        addTool(toolBar, SWT.PUSH, "Help", new HelpLinkSelectionListener(this));

        ScaledSashForm sash = new ScaledSashForm(this, SWT.VERTICAL);
        sash.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        stagesTab = new StagesTab(this, sash);
        activationTarget = stagesTab;
        // On restore these come back from the records that this tab's record refers to.
        addStage("dataTab", DataTab.class, () -> new DataTab(this));
        addStage("mapTab", MapFunctionTab.class, () -> new MapFunctionTab(this));
        addStage("reduceTab", ReduceFunctionTab.class, () -> new ReduceFunctionTab(this));
        // The scope stage is made by ScopeTab.forOwner rather than addStage, under the key that
        // ScopeTab supplies.
        ScopeTab scopeTab = ScopeTab.forOwner(this);
        stages.put(ScopeTab.getSubordinateStateKey(), scopeTab);
        scopeTab.useCheckbox.addSelectionListener(new ScopeSelectionListener(stagesTab));
        stagesTab.setSelection(0);

        Composite results = new Composite(sash, SWT.NONE);
        GridLayoutBuilder.compact().applyTo(results);
        resultsFolder = new CollapsibleSashPanel(results, true);
        resultsFolder.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        // No app host, initiator, connection factory, display flags or parse options are given.
        // showRun fills this view through applyInput.
        resultsView = new TopLevelResultsView(this, resultsFolder, null, null, null, null, null);
        resultsFolder.addTab("Results", resultsView);
        resultsFolder.addListener(SWT.Selection, e -> view((CTabItem) e.item).onShow());
        resultsFolder.addCTabFolder2Listener(CTabFolder2Listener.closeAdapter(e ->
        {
            // The folder's own close is cancelled, and the view's onDispose runs in its place.
            e.doit = false;
            view((CTabItem) e.item).onDispose();
        }));
        sash.setWeights(55, 45);

        Listener select = e ->
        {
            // The parent folder can hold other tabs, so both listeners act only on events for this
            // tab's item.
            if (e.item == tabItem)
                new TopLevelSelectionListener(this).widgetSelected(new SelectionEvent(e));
        };
        CTabFolder2Listener close = CTabFolder2Listener.closeAdapter(e ->
        {
            if (e.item == tabItem)
            {
                // DataManager hears of the close before dispose, which also runs the dispose
                // listener below.
                DataManager.getInstance().tabClosed(this);
                dispose();
            }
        });
        parent.addListener(SWT.Selection, select);
        parent.addCTabFolder2Listener(close);
        addDisposeListener(e ->
        {
            // Removing both listeners keeps a disposed tab from handling the parent folder's later
            // events.
            parent.removeListener(SWT.Selection, select);
            parent.removeCTabFolder2Listener(close);
        });
        parent.setSelection(tabItem);
    }

    TopLevelTab(Record state, StateFactory factory)
    {
        // No MongoConnectionInfo is given on restore, so run later finds the connection by the
        // saved id.
        this((TabFolderBase) factory.get("parent"), null, (String) state.get("connection"), (String) state.get("connectionName"),
                (String) state.get("database"), (String) state.get("collection"));
        // This runs after the constructor's default from settings, so the saved flag wins. A
        // missing value gives false.
        setRetainTabs(Boolean.TRUE.equals(state.get("retainTabs")));
    }

    /** Opens a map-reduce tab for the collection in the application's tab folder. */
    public static TopLevelTab open(MongoConnectionInfo connection, String database, String collection)
    {
        // The id is kept as text so that a restored tab can turn it back into a UUID with
        // UUID.fromString.
        return opened(new TopLevelTab(DataManager.getInstance().getTabFolder(), connection, connection.getId().toString(),
                connection.getName(), database, collection));
    }

    /** Opens another map-reduce tab on this tab's collection. */
    public TopLevelTab openChild()
    {
        return opened(new TopLevelTab(DataManager.getInstance().getTabFolder(), connection, connectionId, connectionName,
                database, collection));
    }

    /**
     * Both open and openChild use this. The restoring constructor path does not pass through here.
     */
    private static TopLevelTab opened(TopLevelTab tab)
    {
        tab.initialize();
        DataManager.getInstance().tabOpened(tab);
        return tab;
    }

    /** The record classes of the tab and its stages; registered before the state registry is read. */
    public static void registerRecords()
    {
        // A blank instance of each of the five record classes is handed to StateRegistry.register.
        List.of(new Record(), new ScopeTabState(), new DataTabState(), new MapFunctionTabState(),
                new ReduceFunctionTabState()).forEach(StateRegistry::register);
    }

    private static ToolItem addTool(ToolBar toolBar, int style, String text, SelectionListener listener)
    {
        ToolItem item = new ToolItem(toolBar, style);
        item.setText(text);
        item.addSelectionListener(listener);
        return item;
    }

    private void addStage(String key, Class<? extends StageTab> type, Supplier<StageTab> fresh)
    {
        // A stage found under the key comes back with this tab as its "owner" and is used as is.
        // When none is returned, the supplier builds a fresh stage, and only that fresh stage is
        // initialized here.
        StageTab stage = (StageTab) Stateful.instantiateFromCurrent(type, key, new StateFactory("owner", this));
        if (stage == null)
        {
            stage = fresh.get();
            stage.initialize();
        }
        stages.put(key, stage);
    }

    void setRetainTabs(boolean retain)
    {
        retainTabs = retain;
        retainItem.setSelection(retain);
        retainItem.setImage(ImageLoader.getImage(retain ? IconName.RetainTabsToggled : IconName.RetainTabs));
    }

    private static ResultsTabBase view(CTabItem item)
    {
        return (ResultsTabBase) item.getControl();
    }

    @Override
    public String getTabTitle()
    {
        return "Map-Reduce";
    }

    public String getContext()
    {
        return connectionName + " / " + database + "." + collection;
    }

    /** The results view that is shown. */
    public ResultsTabBase getResultsView()
    {
        // This is the selected results tab, which after a retained run is that run's page rather
        // than resultsView.
        return view(resultsFolder.getSelection());
    }

    void refresh()
    {
        // Export is enabled only while the shown view holds documents. showRun calls this after
        // each run.
        exportItem.setEnabled(!getResultsView().getDocuments().isEmpty());
    }

    // One JSON document and nothing after it.
    static String jsonError(String text)
    {
        try
        {
            JsonReader reader = new JsonReader(text);
            new DocumentCodec().decode(reader, DecoderContext.builder().build());
            // After one document is decoded, END_OF_DOCUMENT from the reader marks the end of the
            // text, and a second document gives another type. For example, "{a: 1}" gives null and
            // "{a: 1} {b: 2}" gives "more than one document".
            return reader.readBsonType() == BsonType.END_OF_DOCUMENT ? null : "more than one document";
        }
        catch (RuntimeException e)
        {
            // Any parse failure is answered with the exception's own message.
            return e.getMessage();
        }
    }

    /** Runs the job in the background and shows its results, or shows why it cannot run. */
    public void execute(boolean show)
    {
        Map<String, Object> params = new HashMap<>();
        List<String> issues = new ArrayList<>();
        // A BaseScopeTab counts only while its use is switched on. Every other stage always adds
        // its part and its issues.
        for (StageTab stage : stages.values())
            if (!(stage instanceof BaseScopeTab scope) || scope.isUsed())
                issues.addAll(stage.collectState(params));
        // Issues from all stages are gathered first, so a blocked run reports them together, one
        // per line, as a failed run.
        if (!issues.isEmpty())
        {
            showRun(List.of(), String.join("\n", issues), true);
            return;
        }
        // Timing starts before submission and is read on the display thread, so it covers opening
        // the client as well as the command.
        long start = System.currentTimeMillis();
        Display display = getDisplay();
        // Both the reply and the error reach the widgets through asyncExec, since SWT widgets may
        // only be touched on the display thread.
        AsyncTasks.addCallback(AsyncTasks.submit(() -> run(params), "map-reduce"), reply -> display.asyncExec(() ->
        {
            // The tab may have been closed while the command ran, hence the check. With 3 results
            // in 120 ms the details read "Output documents: 3" and "Time: 120 ms", plus a Counts
            // line only when the reply holds a counts document.
            if (!isDisposed())
                showRun(documents(reply), "Output documents: " + reply.getList("results", Object.class).size() + "\nTime: "
                        + (System.currentTimeMillis() - start) + " ms"
                        + (reply.get("counts") instanceof org.bson.Document counts ? "\nCounts: " + counts.toJson() : ""), false);
        }), error -> display.asyncExec(() ->
        {
            // A server error contributes its error message alone, and any other failure gives its
            // exception message.
            if (!isDisposed())
                showRun(List.of(), error instanceof MongoCommandException e ? e.getErrorMessage() : error.getMessage(), true);
        }));
    }

    // The mapReduce command with inline output, on a client of the tab's connection (found by its id after a restart).
    private org.bson.Document run(Map<String, Object> params) throws ConnectionLoadException
    {
        MongoConnectionInfo info = connection != null ? connection
                : (MongoConnectionInfo) MongoConnectionManager.getInstance().findConnectionInfo(UUID.fromString(connectionId));
        // A restored tab whose id no longer matches a saved connection fails here, naming the
        // connection by its saved name.
        if (info == null)
            throw new ConnectionLoadException("The connection " + connectionName + " is no longer saved.", null);
        // map and reduce go in as strings. query, sort and scope are parsed from JSON and appended
        // only when present, and limit is passed as given.
        org.bson.Document command = new org.bson.Document("mapReduce", collection).append("map", params.get("map"))
                .append("reduce", params.get("reduce"));
        for (String key : List.of("query", "sort", "scope"))
            if (params.get(key) != null)
                command.append(key, org.bson.Document.parse((String) params.get(key)));
        if (params.get("limit") != null)
            command.append("limit", params.get("limit"));
        try (MongoClient client = ConnectionLoader.createClient(info))
        {
            // The client is opened for this one run and closed by try-with-resources once the
            // reply is back.
            return client.getDatabase(database).runCommand(command.append("out", new org.bson.Document("inline", 1)));
        }
    }

    // Each result as a document of the document model, named by its place.
    static List<Document> documents(org.bson.Document reply)
    {
        List<Document> documents = new ArrayList<>();
        for (org.bson.Document result : reply.getList("results", org.bson.Document.class))
            documents.add((Document) fill(new Document("(" + (documents.size() + 1) + ")", "_id"), result));
        return documents;
    }

    private static ContainerField fill(ContainerField container, Map<?, ?> fields)
    {
        fields.forEach((name, value) -> container.addField(node((String) name, value)));
        return container;
    }

    private static DocumentNode node(String name, Object value)
    {
        // Maps become containers and lists become arrays, built recursively. Array elements get
        // empty names.
        if (value instanceof Map<?, ?> fields)
            return fill(new ContainerField(name), fields);
        if (value instanceof List<?> values)
        {
            ArrayNode array = new ArrayNode(name);
            values.forEach(element -> array.addChild(node("", element)));
            return array;
        }
        // Any other value becomes a leaf typed by its Java class and is kept as is. Both regex
        // classes map to REGEX, and any class not listed, String included, is typed STRING.
        return new DocumentNode(name, switch (value)
        {
            // Without case null, a null value would make this pattern switch throw.
            case null -> FieldType.NULL;
            case Integer i -> FieldType.INT32;
            case Long l -> FieldType.INT64;
            case Double d -> FieldType.DOUBLE;
            case Decimal128 d -> FieldType.DECIMAL128;
            case Boolean b -> FieldType.BOOLEAN;
            case Date d -> FieldType.DATE;
            case ObjectId id -> FieldType.OBJECT_ID;
            case Binary b -> FieldType.BINARY;
            case BsonRegularExpression r -> FieldType.REGEX;
            case Pattern p -> FieldType.REGEX;
            default -> FieldType.STRING;
        }, value);
    }

    // A new results tab per run while retain tabs is on, else the results view; a failure is shown at once there.
    void showRun(List<Document> documents, String details, boolean failed)
    {
        // Failed runs are counted too, so "Run 2" can follow "Failed run 1". The counter is never
        // reset.
        runs++;
        if (retainTabs)
            new ResultsTab(this, resultsFolder, (failed ? "Failed run " : "Run ") + runs, documents, details, failed);
        else
        {
            // Item 0 is resultsView, the first tab added, and its tooltip keeps the latest
            // details. A failure leaves the earlier documents shown, since only a success calls
            // applyInput.
            resultsFolder.setSelection(0);
            resultsFolder.getItem(0).setToolTipText(details);
            if (failed)
                MessageDialog.openError(getShell(), getContext(), details);
            else
            {
                ViewInput input = new ViewInput();
                input.setResults(documents);
                resultsView.applyInput(input, false);
            }
        }
        refresh();
    }

    @Override
    public StateRecord captureState()
    {
        Record state = new Record();
        // The connection is saved by id and name only, and a restored tab looks its info up again
        // in run.
        state.put("connection", connectionId);
        state.put("connectionName", connectionName);
        state.put("database", database);
        state.put("collection", collection);
        state.put("retainTabs", retainTabs);
        stages.forEach((key, stage) -> stage.saveReference(state, key));
        return state;
    }

    /**
     * The record is saved under the type "MapReduceTab". instantiate rebuilds the tab through the
     * restoring constructor, which takes its parent folder from the factory.
     */
    public static class Record extends StateRecord
    {
        public Record()
        {}

        public Record(Map saved)
        {
            super(saved);
        }

        @Override
        public String getType()
        {
            return "MapReduceTab";
        }

        @Override
        public int getVersion()
        {
            return 1;
        }

        @Override
        public Stateful instantiate(StateFactory factory)
        {
            return new TopLevelTab(this, factory);
        }
    }
}
