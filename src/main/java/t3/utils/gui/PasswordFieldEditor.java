/*
 * Edits a Password property through a masked field built by the factory. The text field is taken
 * out of it in createControl, which the base constructor calls, so that field must keep no
 * initializer.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.PropertyAccessor;
import t3.utils.credentials.model.Password;
import t3.utils.widgets.PasswordFieldFactory;

public class PasswordFieldEditor extends FieldEditor
{
    private Text text;

    public PasswordFieldEditor(Composite parent, PropertyAccessor property, Supplier<?> target)
    {
        super(parent, property, target);
    }

    @Override
    protected Control createControl(Composite parent)
    {
        MaskedText field = new PasswordFieldFactory().createPasswordField(parent);
        text = field.getTextControl();
        return field;
    }

    @Override
    protected void show(Object value)
    {
        // A value that Password.isEmpty accepts shows as an empty field, and any other value shows
        // its text.
        text.setText(Password.isEmpty((Password) value) ? "" : ((Password) value).value());
    }

    @Override
    protected Object read()
    {
        // This always wraps the current text in a new Password, even when the field is empty.
        return new Password(text.getText());
    }
}
