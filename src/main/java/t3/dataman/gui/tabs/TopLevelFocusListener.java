/*
 * Focus handler that records the top-level tab itself as the active focus area whenever the
 * listened control gains focus.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.FocusArea;

class TopLevelFocusListener extends FocusAdapter
{
    final TopLevelTab owner;

    TopLevelFocusListener(TopLevelTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.activeArea = FocusArea.TOP_LEVEL_TAB;
    }
}
