/*
 * Edits an enum-typed property with a read-only combo of its constants. Items are added in
 * declaration order, so a combo index equals the constant's ordinal, and show and read map between
 * the two through that index.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.PropertyAccessor;

public class EnumComboEditor extends FieldEditor
{
    private Combo combo;

    public EnumComboEditor(Composite parent, PropertyAccessor property, Supplier<?> target)
    {
        super(parent, property, target);
    }

    private Enum<?>[] constants()
    {
        // getEnumConstants returns the constants in declaration order, which is what lets the
        // ordinal double as a combo index.
        return (Enum<?>[]) getProperty().getValueType().getEnumConstants();
    }

    @Override
    protected Control createControl(Composite parent)
    {
        combo = new Combo(parent, SWT.READ_ONLY);
        for (Enum<?> value : constants())
            combo.add(getLabel(value));
        return combo;
    }

    /**
     * Subclasses may override this to show text other than the constant's name. The index mapping
     * does not depend on the labels.
     */
    protected String getLabel(Enum value)
    {
        return value.name();
    }

    @Override
    protected void show(Object value)
    {
        // A null value selects the first constant, so read then returns that constant rather than
        // null.
        combo.select(value == null ? 0 : ((Enum<?>) value).ordinal());
    }

    @Override
    protected Object read()
    {
        // This relies on an item being selected, as show ensures for any enum that has constants.
        return constants()[combo.getSelectionIndex()];
    }
}
