/*
 * Fills a top-level tab's run-button menu with a disabled context line, a separator and three
 * actions handed to TabActions.
 */
package t3.dataman.gui.menus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.gui.DataManager;
import t3.dataman.gui.tabs.TopLevelTab;
import t3.utils.actions.TabActions;

/** The drop-down menu of a top-level tab's run button: its context, then its actions. */
public final class TabMenuBuilder
{
    private TabMenuBuilder()
    {}

    public static void fill(Menu menu, String context, TopLevelTab tab)
    {
        // The no-op action and disabled state make the context a plain heading rather than a
        // command.
        DataManager.addItem(menu, context, () -> {}).setEnabled(false);
        new MenuItem(menu, SWT.SEPARATOR);
        DataManager.addItem(menu, "Execute", () -> TabActions.performDefault(tab));
        DataManager.addItem(menu, "Export results...", () -> TabActions.export(tab));
        DataManager.addItem(menu, "Open a child tab", () -> TabActions.openChildTab(tab));
    }
}
