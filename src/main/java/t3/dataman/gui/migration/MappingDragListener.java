/*
 * A drag source for FieldMappingPane that lets only a selected MappingLeaf be dragged. The leaf is
 * stored on the panel's draggedLeaf for the drop side, while the transfer carries only a text
 * marker. draggedLeaf is cleared when the drag ends.
 */
package t3.dataman.gui.migration;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class MappingDragListener extends DragSourceAdapter {
    final FieldMappingPane panel;

    MappingDragListener(FieldMappingPane panel) {
        this.panel = panel;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        FieldNode selected = this.panel.getSelectedItem();
        // Setting doit to false cancels the drag when nothing is selected or the selection is not
        // a leaf.
        if (selected == null) {
            event.doit = false;
        } else if (!(selected instanceof MappingLeaf)) {
            event.doit = false;
        } else {
            this.panel.draggedLeaf = (MappingLeaf)selected;
        }
    }

    public void dragSetData(DragSourceEvent event) {
        // The payload is only a marker; the dragged leaf itself is kept on the panel.
        if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
            event.data = "_";
        } else {
            // Refuses any transfer type other than text.
            event.doit = false;
        }
    }

    public void dragFinished(DragSourceEvent event) {
        // Cleared after every drag, completed or not, so the next drag does not see a leftover
        // leaf.
        this.panel.draggedLeaf = null;
    }
}
