/*
 * Edits a property as a check box that shows and returns a Boolean. The check field is assigned in
 * createControl, which the base constructor calls, so the field must keep no initializer.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.PropertyAccessor;

public class CheckboxFieldEditor extends FieldEditor
{
    private Button check;

    public CheckboxFieldEditor(Composite parent, PropertyAccessor property, Supplier<?> target)
    {
        super(parent, property, target);
    }

    @Override
    protected Control createControl(Composite parent)
    {
        return check = new Button(parent, SWT.CHECK);
    }

    @Override
    protected void show(Object value)
    {
        // Null or any non-Boolean value shows as unchecked.
        check.setSelection(Boolean.TRUE.equals(value));
    }

    @Override
    protected Object read()
    {
        return check.getSelection();
    }
}
