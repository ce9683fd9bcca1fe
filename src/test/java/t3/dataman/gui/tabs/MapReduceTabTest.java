package t3.dataman.gui.tabs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;

import app.utils.connman.ConnectionLoader;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.SettingsRepository;
import stubs.MongoStandIn;
import t3.dataman.gui.DataManager;
import t3.items.ItemType;
import t3.resources.ResourceFilter;
import t3.utils.AppInfo;
import t3.utils.connman.host.HostAddress;
import t3.utils.connman.store.ConnectionStore;
import t3.utils.docsview.ResultsTabBase;
import t3.utils.state.StateRegistry;
import t3.utils.text.editor.CodeEditor;

class MapReduceTabTest
{
    /**
     * Map function template: %s is the value emitted per word, either a literal such as 1 or the
     * scope variable factor.
     */
    static final String WORDS = "function () { this.text.split(' ').forEach(function (w) { emit(w, %s); }); }";
    /**
     * Static, so every tab the tests open uses the same connection that start() stored.
     */
    static MongoConnectionInfo info = new MongoConnectionInfo();

    @BeforeAll
    static void start() throws Exception
    {
        info.setName("stand-in");
        // With port 0 the server picks a free port, which is then read back for the connection's
        // host.
        info.setStandaloneHost(new HostAddress("127.0.0.1", MongoStandIn.start(0).getLocalAddress().getPort()));
        // The connection is stored in the settings-backed ConnectionStore before the program
        // starts.
        new ConnectionStore(new SettingsRepository(), new ResourceFilter(ItemType.MONGO_CONNECTION), MongoConnectionInfo::new)
                .insert(-1, info);
        try (MongoClient client = ConnectionLoader.createClient(info))
        {
            // Seed data "the cat and the hat" (n=1) and "the end" (n=2) give plain word counts of
            // 3 for the and 1 each for and, cat, hat and end.
            client.getDatabase("shop").getCollection("texts").insertMany(List.of(new Document("text", "the cat and the hat").append("n", 1),
                    new Document("text", "the end").append("n", 2)));
        }
        startProgram();
    }

    static void startProgram() throws Exception
    {
        // Creating the instance through its Display constructor is what starts the program's
        // window. setAccessible lets the reflective call work whatever that constructor's
        // visibility.
        Constructor<DataManager> start = DataManager.class.getDeclaredConstructor(Display.class);
        start.setAccessible(true);
        start.newInstance(Display.getDefault());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Up to 1500 rounds of dispatching and a 20 ms sleep, about 30 seconds plus dispatch time.
        // The final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++)
        {
            while (Display.getDefault().readAndDispatch())
                ;
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static Map<Object, Object> counts(ResultsTabBase view)
    {
        // Maps each result document's _id, the word, to its value, the count; toMap throws on a
        // duplicate _id.
        return view.getDocuments().stream().collect(Collectors.toMap(d -> d.getFieldValue("_id"), d -> d.getFieldValue("value")));
    }

    static CodeEditor editor(TopLevelTab tab, String stage)
    {
        // The first child of each stage tab is taken to be its CodeEditor.
        return (CodeEditor) tab.stages.get(stage).getChildren()[0];
    }

    static TopLevelTab wordCount(String emitted, String scope)
    {
        TopLevelTab tab = TopLevelTab.open(info, "shop", "texts");
        // Only the map and scope editors are filled; the reduce editor keeps whatever the tab
        // starts with.
        editor(tab, "mapTab").setText(WORDS.formatted(emitted));
        ((ScopeTab) tab.stages.get("scopeTab")).scopeEditor.setText(scope);
        return tab;
    }

    /**
     * Writes the input query into the data stage's second child, a Text, then ticks "Use scope"
     * and fires its Selection listeners as a user click would.
     */
    static void useScopeAndQuery(TopLevelTab tab, String query)
    {
        ((Text) tab.stages.get("dataTab").getChildren()[1]).setText(query);
        ScopeTab scope = (ScopeTab) tab.stages.get("scopeTab");
        scope.useCheckbox.setSelection(true);
        scope.useCheckbox.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void wordCountWithScopeAndQueryBadScopeAndRetainedTabs() throws Exception
    {
        TopLevelTab tab = wordCount("1", "{factor: 2}");
        // With retention off, each run's results replace those in resultsView rather than adding
        // tabs.
        tab.setRetainTabs(false);
        tab.execute(true);
        waitFor(() -> !tab.resultsView.getDocuments().isEmpty());
        // Emitting 1 per word over both documents gives the plain counts; the numbers come back as
        // doubles.
        assertEquals(Map.of("and", 1.0, "cat", 1.0, "end", 1.0, "hat", 1.0, "the", 3.0), counts(tab.resultsView));

        // ticking "Use scope" runs the job, with the scope's variables and the input query
        editor(tab, "mapTab").setText(WORDS.formatted("factor"));
        useScopeAndQuery(tab, "{n: 1}");
        waitFor(() -> counts(tab.resultsView).size() == 4);
        // Query {n: 1} keeps only the first document and factor 2 doubles each emit: the appears
        // twice, so 2+2=4, and, cat and hat get 2 each, and end drops out, leaving 4 keys.
        assertEquals(Map.of("and", 2.0, "cat", 2.0, "hat", 2.0, "the", 4.0), counts(tab.resultsView));

        tab.setRetainTabs(true);
        ScopeTab scope = (ScopeTab) tab.stages.get("scopeTab");
        // A scope that does not parse. The run yields a failed results tab instead of throwing.
        scope.scopeEditor.setText("{factor: ");
        tab.execute(true);
        // With retention on, the failed run adds a second item at index 1; its details carry the
        // "[Global scope] " prefix and it holds no results.
        assertEquals(2, tab.resultsFolder.getItemCount());
        ResultsTab failed = ((ResultsPage) tab.resultsFolder.getItem(1).getControl()).owner;
        assertTrue(failed.failed && failed.details.startsWith("[Global scope] "), failed.details);
        assertTrue(failed.getResults().isEmpty());

        scope.scopeEditor.setText("{factor: 3}");
        // Two more runs with factor 3 add items 2 and 3. The query still keeps only n=1, so the
        // gets 3+3=6 and and, cat and hat get 3 each.
        tab.execute(true);
        tab.execute(true);
        waitFor(() -> tab.resultsFolder.getItemCount() == 4);
        for (int i : new int[] {2, 3})
            assertEquals(Map.of("and", 3.0, "cat", 3.0, "hat", 3.0, "the", 6.0), counts((ResultsTabBase) tab.resultsFolder.getItem(i).getControl()));
        assertEquals(4, counts(tab.resultsView).size());
    }

    @Test
    void theTabWithItsStagesIsRestoredFromTheStateFile(@TempDir Path dir) throws Exception
    {
        TopLevelTab tab = wordCount("factor", "{factor: 10}");
        // Retention is on while the scope and query are set and off afterwards, so the restored
        // tab must carry the later value, false.
        tab.setRetainTabs(true);
        useScopeAndQuery(tab, "{n: 2}");
        tab.setRetainTabs(false);
        String reduce = editor(tab, "reduceTab").getText();
        // The running window is closed before its state file is copied below.
        DataManager.getShell().close();

        // a restart: the registry reads a copy of the state file, and the program starts again
        Field instance = StateRegistry.class.getDeclaredField("instance");
        // StateRegistry keeps its singleton in the static field instance. The test swaps in a
        // registry over a copy of the file and puts the program's own back in finally, so later
        // tests see the original.
        instance.setAccessible(true);
        Object program = instance.get(null);
        Constructor<StateRegistry> registry = StateRegistry.class.getDeclaredConstructor(Path.class);
        registry.setAccessible(true);
        try
        {
            // Copying into the temp dir keeps the new registry off the live state file.
            instance.set(null, registry.newInstance(Files.copy(new File(AppInfo.getDataFolder(), "state").toPath(), dir.resolve("state"))));
            startProgram();
            // The restored tab is found by matching its holder id to the closed tab's.
            TopLevelTab back = Arrays.stream(DataManager.getInstance().getTabFolder().getItems()).map(i -> i.getControl())
                    .filter(c -> c instanceof TopLevelTab t && t.getHolder().getId().equals(tab.getHolder().getId()))
                    .map(TopLevelTab.class::cast).findFirst().orElseThrow();
            assertEquals("stand-in / shop.texts", back.getContext());
            assertFalse(back.retainTabs);
            assertEquals(WORDS.formatted("factor"), editor(back, "mapTab").getText());
            assertEquals(reduce, editor(back, "reduceTab").getText());
            assertTrue(((ScopeTab) back.stages.get("scopeTab")).isUsed());
            back.execute(true);
            waitFor(() -> !back.resultsView.getDocuments().isEmpty());
            // Query {n: 2} keeps only "the end", and each word emits 10, so the and end total 10
            // each; this shows the scope, the query and its use were all restored.
            assertEquals(Map.of("the", 10.0, "end", 10.0), counts(back.resultsView));
        }
        finally
        {
            instance.set(null, program);
        }
    }
}
