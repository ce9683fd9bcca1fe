package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

/**
 * Label provider to be used to provide all the label elements of the tree viewer that shows fields and
 * errors
 *
 *
 */
class NodeNameLabelProvider extends ColumnLabelProvider {

    final FieldMappingPane owner;

    NodeNameLabelProvider(FieldMappingPane owner) {
        this.owner = owner;
    }

    /**
     * Name column of the field tree. Text, colour and tooltip all come from the FieldNode, so
     * every element must be a FieldNode.
     */
    @Override
    public String getText(Object element) {
        FieldNode node = (FieldNode) element;
        return node.getDisplayName();
    }

    @Override
    public Color getForeground(Object element) {
        FieldNode node = (FieldNode) element;
        return node.getNameColor();
    }

    @Override
    public String getToolTipText(Object element) {
        FieldNode node = (FieldNode) element;
        return node.getTooltip();
    }
}
