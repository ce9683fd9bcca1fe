/*
 * Calls refresh on the MappingEditor whenever the attached widget is selected, ignoring the event.
 */
package t3.dataman.gui.migration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionAdapter extends SelectionAdapter {
    final MappingEditor editor;

    RefreshSelectionAdapter(MappingEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.editor.refresh();
    }
}
