/*
 * Builds and runs the main window: main creates the single DataManager, whose constructor lays out
 * the menu bar, the tab folder and the trial panel, then reopens the tabs named in the saved list.
 * Top-level tabs report through tabOpened and tabClosed, which update the tabs set and save the
 * list at once; closing the window saves every tab and then the list. The static instance lets
 * other classes reach the window, so getInstance and getShell work only after construction.
 */
package t3.dataman.gui;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionType;
import app.utils.connman.DatabaseTree;
import app.utils.connman.MongoConnectionManager;
import app.utils.connman.SqlConnectionManager;
import t3.dataman.gui.migration.SqlMigrationTab;
import t3.dataman.gui.registration.RegistrationWizard;
import t3.dataman.gui.tabs.TopLevelTab;
import t3.utils.AppFeature;
import t3.utils.AppInfo;
import t3.utils.FeatureCheck;
import t3.utils.gui.wizard.ExtendedWizardDialog;
import t3.utils.state.MapState;
import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.StateRegistry;
import t3.utils.state.Stateful;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.TabFolderBase;

/**
 * The program's start: the main window with its menu bar and the application tab folder. Its state record lists the
 * open top-level tabs; they come back at the next start.
 */
public class DataManager implements Stateful
{
    private static DataManager instance;

    private final Shell shell;
    private final Menu menuBar;
    private final TabFolderBase tabFolder;
    /**
     * Insertion-ordered and free of duplicates, so the saved list keeps the order tabs were opened
     * in and a tab reported twice is stored once.
     */
    private final Set<Stateful> tabs = new LinkedHashSet<>();

    /**
     * Runs once when the class loads, before any constructor, so the records registered here are
     * known when the saved list is instantiated; it also adds a Map-Reduce entry to the database
     * tree's collection menu, which closes that menu's shell before opening the tab.
     */
    static
    {
        StateRegistry.register(new SqlMigrationTab());
        TopLevelTab.registerRecords();
        DatabaseTree.COLLECTION_MENU.add((menu, node) -> addItem(menu, "&Map-Reduce", () -> {
            menu.getShell().close();
            TopLevelTab.open(node.connection(), node.database(), node.collection());
        }));
    }

    DataManager(Display display)
    {
        // Set first, so code reached during construction, such as restored tabs calling tabOpened
        // or getShell, already finds this instance.
        instance = this;
        shell = new Shell(display);
        shell.setText(AppInfo.getAppName());
        shell.setLayout(new GridLayout());
        menuBar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(menuBar);
        addItem(addMenu("&File"), "E&xit", shell::close);
        Menu connections = addMenu("&Connections");
        addItem(connections, "&SQL Connection Manager", () -> SqlConnectionManager.getInstance().showDialog(shell, ConnectionType.OTHER));
        addItem(connections, "&MongoDB Connections", () -> MongoConnectionManager.getInstance().showDialog(shell, ConnectionType.OTHER));
        addItem(addMenu("&Tools"), "SQL &Migration", this::openSqlMigration);
        addItem(addMenu("&Help"), "&Registration...",
                () -> new ExtendedWizardDialog(shell, new RegistrationWizard()).open());
        tabFolder = new TabFolderBase(shell, true);
        tabFolder.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        // Created after the tab folder so it sits below it in the grid layout.
        new TrialPanel(shell);
        shell.setSize(1100, 750);
        // Each tab's own record is saved before the list that refers to those records.
        shell.addListener(SWT.Close, e -> {
            tabs.forEach(Stateful::saveState);
            saveState();
        });
        restoreTabs();
    }

    /** Reopens the tabs open at the last exit, each through its record's licence check, then saves the list. */
    private void restoreTabs()
    {
        StateRegistry registry = StateRegistry.getInstance();
        StateRecord list = registry.get(generateId());
        if (list != null)
            for (String id : list.getReferences())
            {
                // A null result leaves the id out of tabs, so the next list captured from tabs no
                // longer refers to it.
                Stateful tab = Stateful.instantiate(Stateful.class, registry.get(id), new StateFactory("parent", tabFolder));
                if (tab != null)
                    tabs.add(tab);
            }
        initialize();
    }

    /** A new tab made through its record, whose licence check refuses it in the editions without the feature. */
    private void openSqlMigration()
    {
        SqlMigrationTab record = new SqlMigrationTab();
        // A fresh random id keeps each new migration tab's record apart from the others.
        record.setId(UUID.randomUUID().toString());
        Stateful tab = Stateful.instantiate(Stateful.class, record, new StateFactory("parent", tabFolder));
        if (tab != null)
            tabOpened(tab);
        else
            FeatureCheck.isAvailable(shell, AppFeature.SQL_MIGRATION);
    }

    /** Called by a top-level tab once it is open (it is rebuilt from its record with the tab folder as "parent"). */
    public void tabOpened(Stateful tab)
    {
        tabs.add(tab);
        saveState();
    }

    /** Called when the user closes a top-level tab: its record is dropped. */
    public void tabClosed(Stateful tab)
    {
        tabs.remove(tab);
        // The tab leaves the set first, so the saved list no longer names it, and its own record
        // is dropped as well.
        tab.removeState();
        saveState();
    }

    @Override
    public String generateId()
    {
        return "openTabs";
    }

    @Override
    public StateRecord captureState()
    {
        StateRecord list = new MapState(Map.of());
        // Each open tab writes itself into the new record, in the set's order, which restoreTabs
        // later reads back as references.
        tabs.forEach(tab -> tab.createIdMap(list));
        return list;
    }

    public static DataManager getInstance()
    {
        return instance;
    }

    public static Shell getShell()
    {
        return instance.shell;
    }

    public TabFolderBase getTabFolder()
    {
        return tabFolder;
    }

    /** Adds a drop-down menu to the menu bar. */
    Menu addMenu(String title)
    {
        MenuItem header = new MenuItem(menuBar, SWT.CASCADE);
        header.setText(title);
        Menu menu = new Menu(shell, SWT.DROP_DOWN);
        header.setMenu(menu);
        return menu;
    }

    /**
     * Returns the item so callers can add an accelerator or disable it, as the menu builders do.
     */
    public static MenuItem addItem(Menu menu, String text, Runnable action)
    {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> action.run());
        return item;
    }

    public static void main(String[] args)
    {
        Display display = new Display();
        Shell shell = new DataManager(display).shell;
        shell.open();
        // Standard SWT loop: dispatch events until the window is disposed, sleeping while none are
        // pending.
        while (!shell.isDisposed())
            if (!display.readAndDispatch())
                display.sleep();
        display.dispose();
    }
}
