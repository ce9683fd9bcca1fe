package t3.dataman.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionType;
import app.utils.connman.SqlConnectionManager;
import t3.utils.AppInfo;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.TabFolderBase;

/** The program's start: the main window with its menu bar and the application tab folder. */
public class DataManager
{
    private static DataManager instance;

    private final Shell shell;
    private final Menu menuBar;
    private final TabFolderBase tabFolder;

    DataManager(Display display)
    {
        instance = this;
        shell = new Shell(display);
        shell.setText(AppInfo.getAppName());
        shell.setLayout(new GridLayout());
        menuBar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(menuBar);
        addItem(addMenu("&File"), "E&xit", shell::close);
        addItem(addMenu("&Connections"), "&SQL Connection Manager",
                () -> SqlConnectionManager.getInstance().showDialog(shell, ConnectionType.OTHER));
        tabFolder = new TabFolderBase(shell, true);
        tabFolder.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        new TrialPanel(shell);
        shell.setSize(1100, 750);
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

    static MenuItem addItem(Menu menu, String text, Runnable action)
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
        while (!shell.isDisposed())
            if (!display.readAndDispatch())
                display.sleep();
        display.dispose();
    }
}
