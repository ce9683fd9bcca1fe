/*
 * Focus handler that records the stages area as active on the scope tab's host whenever the scope
 * editor gains focus.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.FocusArea;

class ScopeFocusListener extends FocusAdapter
{
    final ScopeTab owner;

    ScopeFocusListener(ScopeTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.host.activeArea = FocusArea.STAGES;
    }
}
