/*
 * Focus handler that records the stages area as active on the reduce function tab's host whenever
 * the listened control gains focus.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.FocusArea;

class ReduceFocusListener extends FocusAdapter
{
    final ReduceFunctionTab owner;

    ReduceFocusListener(ReduceFunctionTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.host.activeArea = FocusArea.STAGES;
    }
}
