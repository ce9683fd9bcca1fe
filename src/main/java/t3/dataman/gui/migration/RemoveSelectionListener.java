/*
 * Selecting the attached widget calls removeSelected on the view's controller. The event's details
 * are ignored.
 */
package t3.dataman.gui.migration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectionListener extends SelectionAdapter {
    final SqlMigrationController controller;
    final MappingView view;

    RemoveSelectionListener(MappingView view, SqlMigrationController controller) {
        this.view = view;
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.view.controller.removeSelected();
    }
}
