/*
 * Drives the SQL-to-MongoDB migration controller end to end. At class start it seeds MariaDB and
 * PostgreSQL tables, starts an in-process Mongo server and creates a client. Each test builds a
 * controller with one SQL connection as source and that server as target. Controller actions open
 * blocking dialogs, so inDialog and answer queue work with asyncExec beforehand, fill the dialog
 * and press OK. Tests then run import units and check the documents in the "shop" database, or
 * check menus, bulk edits, model-file import and the mapping editor.
 */
package t3.dataman.gui.migration;

import static org.junit.jupiter.api.Assertions.*;
import static t3.dataman.gui.migration.MappingAction.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.bson.Document;
import org.bson.types.Decimal128;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;

import app.utils.connman.ConnectionLoader;
import app.utils.connman.ConnectionOptions;
import app.utils.connman.MongoConnectionInfo;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.sqlnosql.model.SqlSourceItem;
import t3.utils.connman.host.HostAddress;
import t3.utils.credentials.model.Password;
import t3.utils.export.DataType;
import t3.utils.export.InsertionMode;
import t3.utils.mapping.ImportUnit;
import t3.utils.mapping.MigrationUnit;
import t3.utils.mapping.ObjectMapping;
import t3.utils.state.StateFactory;
import t3.utils.widgets.TabFolderBase;

class SqlMigrationTest {
    /**
     * Both sources use the same account and database name; only format and port differ.
     */
    static final SqlConnectionInfo MARIADB = sql(SqlFormat.MARIADB, 3306), POSTGRESQL = sql(SqlFormat.POSTGRESQL, 5432);
    static final MongoConnectionInfo MONGO = new MongoConnectionInfo();
    /**
     * Static: one server and client for the whole class, started in start() and closed in stop().
     */
    static MongoServer server;
    static MongoClient client;
    final Display display = Display.getDefault();
    final Shell shell = new Shell(display);
    /**
     * Texts of message boxes captured by importFile and the editor test, in the order they
     * appeared.
     */
    final List<String> told = new ArrayList<>();

    static SqlConnectionInfo sql(SqlFormat format, int port) {
        SqlConnectionInfo info = new SqlConnectionInfo();
        info.setFormat(format);
        info.setHost(new HostAddress("127.0.0.1", port));
        info.setUsername("dataman");
        info.setPassword(new Password("dataman"));
        info.setDatabase("dataman_test");
        return info;
    }

    /**
     * Opens a JDBC connection per call and runs the statements in order. try-with-resources closes
     * the statement and connection even when one statement throws.
     */
    static void execute(SqlConnectionInfo info, String... statements) throws Exception {
        try (Connection c = info.connect().getJdbcConnection(); Statement statement = c.createStatement()) {
            for (String sql : statements)
                statement.execute(sql);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = MongoStandIn.start(0);
        // The port the server actually bound is read back from its local address.
        MONGO.setStandaloneHost(new HostAddress("127.0.0.1", server.getLocalAddress().getPort()));
        MONGO.setOptions(new ConnectionOptions(2000, 2000));
        client = ConnectionLoader.createClient(MONGO);
        // Tables are dropped and recreated, so each run starts with exactly two items in MariaDB
        // and three people, two of them active, in PostgreSQL.
        execute(MARIADB, "DROP TABLE IF EXISTS mig_item", "CREATE TABLE mig_item (id INT PRIMARY KEY, name VARCHAR(20), price DECIMAL(6,2), added DATE)",
                "INSERT INTO mig_item VALUES (1, 'pen', 1.50, '2024-01-02'), (2, 'ink', 3.25, '2024-02-03')");
        execute(POSTGRESQL, "DROP TABLE IF EXISTS mig_person", "CREATE TABLE mig_person (id INT PRIMARY KEY, name TEXT, active BOOLEAN)",
                "INSERT INTO mig_person VALUES (1, 'Ann', true), (2, 'Bob', true), (3, 'Cy', false)");
    }

    @AfterAll
    static void stop() {
        client.close();
        server.shutdownNow();
    }

    SqlMigrationController controller(SqlConnectionInfo source) {
        // The state factory is rooted in a tab folder on this test's shell; target is assigned
        // directly on the field.
        SqlMigrationController controller = new SqlMigrationTab().createController(new StateFactory("parent", new TabFolderBase(shell, true)));
        controller.setSource(source);
        controller.target = MONGO;
        return controller;
    }

    /**
     * Yields the control itself when it has the type, then its descendants depth-first in child
     * order. findFirst therefore gives the outermost match, and reducing to the last gives the
     * last one visited.
     */
    static <T> Stream<T> find(Control control, Class<T> type) {
        Stream<T> self = Stream.of(control).filter(type::isInstance).map(type::cast);
        return control instanceof Composite parent ? Stream.concat(self, Stream.of(parent.getChildren()).flatMap(c -> find(c, type))) : self;
    }

    /**
     * Fires Selection listeners only; the widget's native state is not changed.
     */
    static void select(org.eclipse.swt.widgets.Widget control) {
        control.notifyListeners(SWT.Selection, new Event());
    }

    /** Works the dialog that the next action opens, then presses its OK. */
    void inDialog(Consumer<Shell> work) {
        // Runs once the dialog's open() pumps events. The dialog is taken to be the test shell's
        // first child shell.
        display.asyncExec(() -> {
            Shell dialog = shell.getShells()[0];
            work.accept(dialog);
            select(find(dialog, Button.class).filter(b -> b.getText().equals("OK")).findFirst().get());
        });
    }

    MongoCollection<Document> collection(String name) {
        return client.getDatabase("shop").getCollection(name);
    }

    /**
     * Blocks on the future; its value is the count the run reports, for example 2 for the two
     * mig_item rows.
     */
    long run(SqlMigrationController controller, List<ImportUnit> units) throws Exception {
        return controller.run(units).get();
    }

    @Test
    void aRunCopiesAMariaDbTableAndAPostgreSqlQueryAsTheirInsertionModesSay() throws Exception {
        SqlMigrationController maria = controller(MARIADB);
        // The table tree lists schemas with tables beneath them. mig_item is found at the second
        // level and selected, with the event's item set as a click would set it.
        inDialog(dialog -> {
            Tree tree = find(dialog, Tree.class).findFirst().get();
            TreeItem table = Stream.of(tree.getItems()).flatMap(schema -> Stream.of(schema.getItems()))
                    .filter(item -> item.getText().equals("mig_item")).findFirst().get();
            tree.setSelection(table);
            tree.notifyListeners(SWT.Selection, new Event() {{ item = table; }});
        });
        maria.addImportsFromTable();
        ImportUnit item = maria.units.get(0);
        // The target collection defaults to the table name.
        assertEquals("mig_item", item.getTargetCollection());
        item.setTargetDatabase("shop");
        // The default insertion mode inserts each time, so two runs of 2 rows leave 4 documents.
        assertEquals(2, run(maria, maria.units));
        assertEquals(2, run(maria, maria.units));
        assertEquals(4, collection("mig_item").countDocuments());
        // DROP_AND_INSERT empties the collection first, leaving 2.
        item.setInsertionMode(InsertionMode.DROP_AND_INSERT);
        run(maria, maria.units);
        Document pen = collection("mig_item").find(new Document("id", 1)).first();
        // Fields follow the column order after _id. DECIMAL(6,2) becomes Decimal128 keeping the
        // scale of 1.50, and DATE becomes java.util.Date.
        assertEquals(List.of("_id", "id", "name", "price", "added"), List.copyOf(pen.keySet()));
        assertEquals(Integer.valueOf(1), pen.get("id"));
        assertEquals("pen", pen.get("name"));
        assertEquals(new Decimal128(new BigDecimal("1.50")), pen.get("price"));
        assertInstanceOf(Date.class, pen.get("added"));
        assertEquals(2, collection("mig_item").countDocuments());

        SqlMigrationController postgres = controller(POSTGRESQL);
        // The query aliases id to _id and selects only active rows, so Ann and Bob are written.
        inDialog(dialog -> find(dialog, Text.class).findFirst().get().setText("SELECT id AS \"_id\", name FROM mig_person WHERE active"));
        postgres.addImportsFromSql();
        ImportUnit people = postgres.units.get(0);
        people.setTargetDatabase("shop");
        people.setTargetCollection("people");
        people.setInsertionMode(InsertionMode.UPSERT);
        run(postgres, postgres.units);
        // Renaming Bob to Bo and running the upsert again replaces that document instead of adding
        // one, leaving 2 documents with the new name.
        execute(POSTGRESQL, "UPDATE mig_person SET name = 'Bo' WHERE id = 2");
        assertEquals(2, run(postgres, postgres.units));
        assertEquals(List.of(new Document("_id", 1).append("name", "Ann"), new Document("_id", 2).append("name", "Bo")),
                collection("people").find().into(new ArrayList<>()));
    }

    @Test
    void bulkEditChangesOnlyWhatWasSetAndIncludeExcludeDecidesWhatRuns() throws Exception {
        SqlMigrationController controller = controller(MARIADB);
        for (String name : List.of("first", "second"))
            controller.units.add(new ImportUnit(new MigrationUnit(new SqlSourceItem(null, "mig_item"), null), "db-" + name, name));
        controller.viewer.refresh();
        // Both units are selected, so the bulk dialog edits both.
        controller.viewer.setSelection(new StructuredSelection(controller.units));
        inDialog(dialog -> {
            // The bulk dialog's first Text is the target database and its first Combo the
            // insertion mode, chosen by long description.
            Text database = find(dialog, Text.class).findFirst().get();
            database.setText("shop");
            Combo mode = find(dialog, Combo.class).findFirst().get();
            mode.select(List.of(mode.getItems()).indexOf(InsertionMode.UPSERT.toLongDescription()));
            select(mode);
        });
        controller.bulkEdit();
        for (ImportUnit unit : controller.units) {
            assertEquals("shop", unit.getTargetDatabase());
            assertEquals(InsertionMode.UPSERT, unit.getInsertionMode());
            assertTrue(unit.isIncluded());
        }
        // Collections were not touched in the bulk dialog, so each unit keeps its own.
        assertEquals(List.of("first", "second"), controller.units.stream().map(ImportUnit::getTargetCollection).toList());

        Menu menu = controller.viewer.getTable().getMenu();
        controller.viewer.setSelection(new StructuredSelection(controller.units.get(0)));
        // Firing Show lets the menu's show listeners update items for the current selection, as
        // opening the menu would.
        menu.notifyListeners(SWT.Show, new Event());
        select(Stream.of(menu.getItems()).filter(i -> i.getText().equals("E&xclude from job")).findFirst().get());
        controller.viewer.setSelection(new StructuredSelection(controller.units));
        menu.notifyListeners(SWT.Show, new Event());
        List<String> items = Stream.of(menu.getItems()).map(MenuItem::getText).toList();
        // With an included and an excluded unit selected, both include and exclude are offered.
        assertTrue(items.containsAll(List.of("&Include in job", "E&xclude from job", "Run selected units")), items.toString());
        // Running the selection skips the excluded unit, so "first" gets no rows and "second" gets
        // both.
        assertEquals(2, run(controller, controller.getSelectedItems()));
        assertEquals(0, collection("first").countDocuments());
        assertEquals(2, collection("second").countDocuments());
    }

    @Test
    void aModelFileImportsItsUnitsAndABadOneReportsAndImportsNone() throws Exception {
        SqlMigrationController controller = controller(MARIADB);
        File file = File.createTempFile("model", ".json");
        // In "items", the cost field reads table mig_cost, which the source lacks, so that unit
        // stays incomplete while its explicit double type still applies. _id from column ID still
        // gets INT32. "prices" resolves fully and takes DECIMAL128 from the DECIMAL column.
        Files.writeString(file.toPath(), """
                {"collections": [
                  {"database": "shop", "name": "items", "fields": [{"name": "_id", "table": "mig_item", "column": "ID"},
                    {"name": "detail", "fields": [{"name": "label", "table": "mig_item", "column": "name"},
                      {"name": "cost", "type": "double", "table": "mig_cost", "column": "price"}]}]},
                  {"database": "shop", "name": "prices", "fields": [{"name": "price", "table": "mig_item", "column": "price"}]}]}""");
        importFile(controller, file, 2);
        ImportUnit items = controller.units.get(0), prices = controller.units.get(1);
        assertEquals("items", items.getTargetCollection());
        assertFalse(items.getMigrationUnit().isComplete());
        assertEquals(DataType.INT32, items.getMigrationUnit().getFields().get(0).getDataType());
        assertEquals(DataType.DOUBLE, ((ObjectMapping) items.getMigrationUnit().getFields().get(1)).getFields().get(1).getDataType());
        assertTrue(prices.getMigrationUnit().isComplete());
        assertEquals(DataType.DECIMAL128, prices.getMigrationUnit().getFields().get(0).getDataType());
        assertTrue(told.get(0).contains("could not resolve some Data Mappings"), told.toString());

        // Truncated JSON must be reported and add no units, so the expected count stays at 2.
        Files.writeString(file.toPath(), "{\"collections\": [{\"name\": \"broken\"");
        importFile(controller, file, 2);
        assertTrue(told.get(1).contains("The model file cannot be read"), told.toString());
        file.delete();
    }

    /**
     * Waits for the import future, then queues a closer for the "Model File Import" message box.
     * It pumps events until one more message has been recorded and the unit list has reached the
     * given size.
     */
    void importFile(SqlMigrationController controller, File file, int units) throws Exception {
        controller.importModelFile(file).get();
        // Each import is expected to show exactly one more message box.
        int reports = told.size() + 1;
        display.asyncExec(() -> Stream.of(shell.getShells()).filter(s -> s.getText().equals("Model File Import")).forEach(s -> {
            told.add(find(s, Label.class).map(Label::getText).toList().toString());
            s.close();
        }));
        while (told.size() < reports || controller.units.size() < units)
            if (!display.readAndDispatch())
                display.sleep();
    }

    static TreeItem item(Tree tree, String text) {
        return items(tree.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
    }

    /**
     * Flattens depth-first, each item before its children, so item() returns the first item with a
     * matching text, and get() throws if there is none.
     */
    static Stream<TreeItem> items(TreeItem[] items) {
        return Stream.of(items).flatMap(i -> Stream.concat(Stream.of(i), items(i.getItems())));
    }

    /** Runs the field pane's action on the field of that name, answering its prompts in turn. */
    void act(MappingEditor editor, String field, MappingAction action, String... answers) {
        // The viewer's selection holds each tree item's data element, so the element is selected
        // rather than the item.
        editor.fields.viewer.setSelection(new StructuredSelection(item(editor.fields.viewer.getTree(), field).getData()));
        // Prompts must be armed before the action runs, because the action's dialog blocks.
        answer(answers);
        editor.fields.getAvailableActions().get(action).run();
    }

    /**
     * Each queued step types the next answer into the dialog's first Text and arms the step for
     * the following prompt before pressing OK, so chained prompts are answered in order. For
     * example, ("kind","item") answers a field name and then its value.
     */
    void answer(String... texts) {
        if (texts.length > 0)
            inDialog(d -> {
                find(d, Text.class).findFirst().get().setText(texts[0]);
                answer(List.of(texts).subList(1, texts.length).toArray(String[]::new));
            });
    }

    /** Chooses in the cell's combo (the newest: each edit makes one), as a click on the cell offers it. */
    static void pick(ColumnViewer viewer, Object element, int column, String label) {
        viewer.editElement(element, column);
        Combo combo = find(viewer.getControl(), Combo.class).reduce((first, last) -> last).get();
        combo.select(List.of(combo.getItems()).indexOf(label));
        select(combo);
    }

    @Test
    void theEditorShapesAUnitsDocumentsAndAnInvalidMappingBlocksOkWithItsMessage() throws Exception {
        SqlMigrationController controller = controller(MARIADB);
        ImportUnit unit = new ImportUnit(new MigrationUnit(new SqlSourceItem(null, "mig_item"), null), "shop", "shaped");
        controller.units.add(unit);
        controller.viewer.refresh();
        MappingEditor editor = new MappingEditor(shell, 0, new MappingState(controller, unit), null);
        editor.load(null);
        Tree mappings = controller.mappingViewer.getTree();
        // Starting from columns id, name, price and added, the steps below build the document
        // checked further down: added and price are removed, id is renamed _id, then an object
        // detail, a double cost from price, an array tags holding "new" plus name, and a constant
        // kind="item" are added.
        act(editor, "added", REMOVE_ONE_FIELD);
        act(editor, "price", REMOVE_ONE_FIELD);
        act(editor, "id", RENAME, "_id");
        act(editor, "name", ADD_OBJECT_FIELD, "detail");
        act(editor, "detail", ADD_ONE_TO_ONE, "cost");
        // The third one-to-one mapping is the cost field just added; its column 2 cell chooses the
        // source column.
        pick(editor.columns.viewer, unit.getMigrationUnit().getOneToOnes().get(2), 2, "price");
        pick(controller.mappingViewer, item(mappings, "cost").getData(), 1, DataType.DOUBLE.toLongDescription());
        act(editor, "cost", ADD_ARRAY_FIELD, "tags");
        act(editor, "tags", SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY, "new");
        act(editor, "tags", ADD_ONE_TO_ONE);
        pick(editor.columns.viewer, unit.getMigrationUnit().getOneToOnes().get(3), 2, "name");
        act(editor, "name", ADD_FINAL_FIELD, "kind", "item");
        // Dropping above a field moves the dragged ones before it
        editor.mappings.draggedFields = List.of((FieldMappingTreeNode) item(mappings, "kind").getData());
        MappingDropAdapter drop = new MappingDropAdapter(editor.mappings, controller.mappingViewer);
        // A field cannot be dropped on itself, but dropping it on _id is allowed.
        assertFalse(drop.validateDrop(item(mappings, "kind").getData(), DND.DROP_MOVE, null));
        assertTrue(drop.validateDrop(item(mappings, "_id").getData(), DND.DROP_MOVE, null));
        // The move is applied directly on the mapping unit, putting kind first as the expected
        // document shows.
        controller.mappingUnit.moveBefore(editor.mappings.draggedFields, (FieldMappingTreeNode) item(mappings, "_id").getData());
        assertTrue(unit.getMigrationUnit().isComplete());
        run(controller, controller.units);
        assertEquals(new Document("kind", "item").append("_id", 1).append("name", "pen")
                .append("detail", new Document("cost", 1.5).append("tags", List.of("new", "pen"))), collection("shaped").find().first());

        // Selecting name and clearing its source column leaves that mapping unbound, shown in red
        // in column 2.
        controller.mappingViewer.setSelection(new StructuredSelection(item(mappings, "name").getData()));
        select(mappings);
        assertTrue(editor.columns.clear.isEnabled());
        select(editor.columns.clear);
        assertEquals(display.getSystemColor(SWT.COLOR_RED), item(mappings, "name").getForeground(2));
        controller.viewer.setSelection(new StructuredSelection(unit));
        // Nested asyncExec: the outer task runs inside the edit dialog's event loop and presses
        // OK. The inner task is queued first so it can answer the error box that OK opens,
        // recording its title and labels. After OK returns, whether the dialog is still open is
        // recorded.
        display.asyncExec(() -> {
            Shell dialog = shell.getShells()[0];
            display.asyncExec(() -> {
                Shell error = dialog.getShells()[0];
                told.add(error.getText() + ": " + find(error, Label.class).map(Label::getText).toList());
                error.close();
            });
            select(find(dialog, Button.class).filter(b -> b.getText().equals("OK")).findFirst().get());
            told.add(dialog.isDisposed() ? "closed" : "open");
            dialog.close();
        });
        controller.editMappings();
        assertTrue(told.get(0).startsWith("Invalid Mapping: ") && told.get(0).contains("remove them: name,"), told.toString());
        // OK with an invalid mapping keeps the edit dialog open.
        assertEquals("open", told.get(1));
    }
}
