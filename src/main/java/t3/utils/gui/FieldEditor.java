/*
 * Base for a label-plus-control editor of one property on an object fetched through a supplier.
 * Subclasses build the control and convert between it and the property value. Callers invoke
 * activate to load the value into the control and apply to write it back.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.PropertyAccessor;
import t3.utils.widgets.GridDataBuilder;

public abstract class FieldEditor
{
    private final PropertyAccessor property;
    private final Supplier<?> target;
    private final Label label;
    private final Control control;

    /**
     * createControl runs inside this constructor, before the subclass's field initializers and
     * constructor body. Subclasses therefore assign their widget fields there and must leave those
     * fields without initializers, which would otherwise reset them afterwards.
     */
    protected FieldEditor(Composite parent, PropertyAccessor property, Supplier<?> target)
    {
        this.property = property;
        this.target = target;
        label = new Label(parent, SWT.NONE);
        label.setText(property.getLabel());
        label.setLayoutData(GridDataBuilder.create().align(SWT.BEGINNING, SWT.CENTER).build());
        control = createControl(parent);
        control.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
    }

    protected abstract Control createControl(Composite parent);

    protected abstract void show(Object value);

    protected abstract Object read();

    public PropertyAccessor getProperty()
    {
        return property;
    }

    public void setVisible(boolean visible)
    {
        // Setting exclude as well as hiding lets the grid close the gap on its next layout. The
        // cast relies on the GridData set in the constructor.
        for (Control c : new Control[] { label, control })
        {
            c.setVisible(visible);
            ((GridData) c.getLayoutData()).exclude = !visible;
        }
    }

    public void activate()
    {
        // This reads from whatever object the supplier returns now, so the edited target may
        // change between calls.
        show(property.get(target.get()));
    }

    public void apply()
    {
        // Without an earlier activate, this writes the control's initial state.
        property.set(target.get(), read());
    }
}
