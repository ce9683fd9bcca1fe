package t3.utils.widgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Combo;

/**
 * Gives the combo keyboard focus when it is clicked.
 */
class ComboFocusListener extends MouseAdapter
{
    final Combo combo;

    ComboFocusListener(final Combo combo)
    {
        this.combo = combo;
    }

    @Override
    public void mouseDown(MouseEvent event)
    {
        this.combo.setFocus();
    }
}
