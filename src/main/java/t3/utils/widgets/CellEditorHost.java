package t3.utils.widgets;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/** A cell editor around a plain SWT control, whose value its listeners may apply. */
public abstract class CellEditorHost extends CellEditor
{
    protected CellEditorHost(Composite parent)
    {
        super(parent);
    }

    @Override
    public void fireApplyEditorValue()
    {
        super.fireApplyEditorValue();
    }
}
