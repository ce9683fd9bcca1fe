/*
 * Focus handler that records the results area as active on the owning results tab's host whenever
 * the listened control gains focus.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.FocusArea;

class ResultsFocusListener extends FocusAdapter
{
    final ResultsTab owner;

    ResultsFocusListener(ResultsTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.host.activeArea = FocusArea.RESULTS_TAB;
    }
}
