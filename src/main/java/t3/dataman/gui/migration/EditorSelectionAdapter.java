/*
 * Forwards any selection on the widget it is attached to into the host MappingView's openSelected,
 * ignoring the event's details.
 */
package t3.dataman.gui.migration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditorSelectionAdapter extends SelectionAdapter {
    final MappingView host;

    EditorSelectionAdapter(MappingView host) {
        this.host = host;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.host.openSelected();
    }
}
