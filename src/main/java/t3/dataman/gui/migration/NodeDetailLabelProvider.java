/*
 * Supplies the detail column's text and foreground colour for a tree row by casting its element to
 * FieldNode and asking that node.
 */
package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

/**
 * The text label provider for nodes
 */
class NodeDetailLabelProvider extends ColumnLabelProvider {

    final FieldMappingPane owner;

    NodeDetailLabelProvider(FieldMappingPane owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        // Every element must be a FieldNode, or this cast throws ClassCastException.
        FieldNode node = (FieldNode) element;
        return node.getDetailText();
    }

    @Override
    public Color getForeground(Object element) {
        FieldNode node = (FieldNode) element;
        return node.getDetailColor();
    }
}
