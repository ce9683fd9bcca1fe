/*
 * Focus handler that records the stages area as active on the stage tab's host whenever the
 * listened control gains focus.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.FocusArea;

class StageFocusListener extends FocusAdapter
{
    final StageTab owner;

    StageFocusListener(StageTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.host.activeArea = FocusArea.STAGES;
    }
}
