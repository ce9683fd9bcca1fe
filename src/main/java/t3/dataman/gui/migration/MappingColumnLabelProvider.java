/*
 * Label provider for a mapping tree column. Each callback casts the element to MappingTreeNode and
 * returns that node's icon, secondary label, tooltip, secondary colour or background colour. Every
 * element in the viewer must therefore be a MappingTreeNode, or the cast throws
 * ClassCastException.
 */
package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class MappingColumnLabelProvider extends ColumnLabelProvider {
    final MappingTreeView viewer;

    MappingColumnLabelProvider(MappingTreeView viewer) {
        this.viewer = viewer;
    }

    @Override
    public Image getImage(Object element) {
        return ((MappingTreeNode)element).getIcon();
    }

    @Override
    public String getText(Object element) {
        return ((MappingTreeNode)element).getSecondaryLabel();
    }

    @Override
    public String getToolTipText(Object element) {
        return ((MappingTreeNode)element).getTooltip();
    }

    @Override
    public Color getForeground(Object element) {
        return ((MappingTreeNode)element).getSecondaryColor();
    }

    @Override
    public Color getBackground(Object element) {
        return ((MappingTreeNode)element).getBackgroundColor();
    }
}
