/*
 * Edits a String property with a bordered text field. The field is set in createControl during the
 * base constructor, so it must keep no initializer.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.PropertyAccessor;

public class TextFieldEditor extends FieldEditor
{
    private Text text;

    public TextFieldEditor(Composite parent, PropertyAccessor property, Supplier<?> target)
    {
        super(parent, property, target);
    }

    @Override
    protected Control createControl(Composite parent)
    {
        return text = new Text(parent, SWT.BORDER);
    }

    @Override
    protected void show(Object value)
    {
        // Null shows as an empty field, and a non-String value fails the cast.
        text.setText(value == null ? "" : (String) value);
    }

    @Override
    protected Object read()
    {
        // The text is returned untrimmed.
        return text.getText();
    }
}
