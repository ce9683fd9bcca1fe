package t3.utils.widgets;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * Users of this abstract class must implement "beforeEdit"; no cell editor
 * is ever shown.
 */
public abstract class ColumnEditingSupport extends EditingSupport
{
    public ColumnEditingSupport(ColumnViewer viewer)
    {
        super(viewer);
    }

    @Override
    protected boolean canEdit(Object element)
    {
        // Every element is editable, so a request to edit always reaches getCellEditor and
        // beforeEdit.
        return true;
    }

    @Override
    protected CellEditor getCellEditor(Object element)
    {
        // beforeEdit runs when the viewer asks for an editor. Returning null means no cell editor
        // opens.
        this.beforeEdit(element);
        return null;
    }

    /**
     * Called whenever editing of the element is requested
     */
    protected abstract void beforeEdit(Object element);

    @Override
    protected Object getValue(Object element)
    {
        // With no cell editor these value hooks carry nothing, so null is returned and set is
        // ignored.
        return null;
    }

    @Override
    protected void setValue(Object element,
                            Object value)
    {
    }
}
