/*
 * Selection handler that opens a child tab of its owning top-level tab.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.actions.TabActions;
import t3.utils.gui.FocusArea;

class ChildTabSelectionListener extends SelectionAdapter
{
    final TopLevelTab owner;

    ChildTabSelectionListener(TopLevelTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The focus area is set before the action runs, so it is already in place when the action
        // runs.
        owner.activeArea = FocusArea.TOP_LEVEL_TAB;
        TabActions.openChildTab(owner);
    }
}
