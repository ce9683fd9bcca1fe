/*
 * Selection handler that marks its top-level tab as the active focus area, then activates the
 * tab's activation target through GuiUtil.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.GuiUtil;
import t3.utils.gui.FocusArea;

class TopLevelSelectionListener extends SelectionAdapter
{
    final TopLevelTab owner;

    TopLevelSelectionListener(TopLevelTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.activeArea = FocusArea.TOP_LEVEL_TAB;
        GuiUtil.activate(owner.activationTarget);
    }
}
