package t3.dataman.gui.migration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that lets the owner update its buttons on any selection
 *
 *
 */
class ButtonSelectionHandler extends SelectionAdapter {
    final ColumnMappingPane owner;
    ButtonSelectionHandler(ColumnMappingPane owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Any selection may change which buttons apply, so the owner recomputes their state every
        // time.
        owner.updateButtons();
    }
}
