/*
 * Supplies tree content from a MappingRoot input whose nodes are MappingTreeNodes. Each call
 * converts the node's children list to a new array.
 */
package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ITreeContentProvider;

class MappingTreeContentProvider implements ITreeContentProvider {
    public Object[] getElements(Object input) {
        return ((MappingRoot)input).getRootNodes().toArray();
    }

    @Override
    public Object[] getChildren(Object element) {
        return ((MappingTreeNode)element).getChildren().toArray();
    }

    public Object getParent(Object element) {
        return ((MappingTreeNode)element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        // A node whose children list is empty gets no expand control.
        return !((MappingTreeNode)element).getChildren().isEmpty();
    }
}
