/*
 * Selection handler that marks its top-level tab as the active focus area, then runs the export
 * action on that tab.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.actions.TabActions;
import t3.utils.gui.FocusArea;

class ExportSelectionListener extends SelectionAdapter
{
    final TopLevelTab owner;

    ExportSelectionListener(TopLevelTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.activeArea = FocusArea.TOP_LEVEL_TAB;
        TabActions.export(owner);
    }
}
