/*
 * Handles selection of a drop-down tool item on a top-level tab's toolbar. A click on the arrow
 * fills a pop-up menu from the tab's context and shows it at the item. A click on the item itself
 * marks the top-level tab active and runs its default action.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.gui.menus.TabMenuBuilder;
import t3.utils.actions.TabActions;
import t3.utils.gui.FocusArea;
import t3.utils.widgets.ScaleUtil;

class ToolBarSelectionListener extends SelectionAdapter
{
    final ToolBar toolBar;
    final ToolItem toolItem;
    final TopLevelTab owner;

    ToolBarSelectionListener(TopLevelTab owner, ToolBar toolBar,
            ToolItem item)
    {
        this.owner = owner;
        this.toolBar = toolBar;
        this.toolItem = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Test if drop-down clicked:
        if (e.detail == SWT.ARROW)
        {
            // A new menu is built on each arrow click, so its entries follow the tab's current
            // context.
            Menu menu = new Menu(owner.getShell(), SWT.POP_UP);
            TabMenuBuilder.fill(menu, owner.getContext(), owner);
            ScaleUtil.attachMenu(toolBar, menu);
            ScaleUtil.showMenu(toolItem, menu);
        }
        else
        {
            owner.activeArea = FocusArea.TOP_LEVEL_TAB;
            TabActions.performDefault(owner);
        }
    }
}
