package t3.dataman.gui.migration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection Handler to be used when a user selects a node and clicks on the clear button.
 * This translates into a call to delete the associated Mapping.
 *
 *
 */
class ClearSelectionHandler extends SelectionAdapter {

    final SqlMigrationController context;

    ClearSelectionHandler(SqlMigrationController context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Acts on whichever mapping the controller has selected. The event itself is not
        // inspected.
        context.clearSelectedMapping();
    }

}
