/*
 * Selection handler that asks the owning stages tab's host to execute, passing true, each time the
 * control is selected.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ScopeSelectionListener extends SelectionAdapter
{
    final StagesTab owner;

    ScopeSelectionListener(StagesTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent se)
    {
        owner.host.execute(true);
    }
}
