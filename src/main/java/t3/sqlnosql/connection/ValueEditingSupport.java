/*
 * Value-column editing of the same option table, reusing the parent's shared text editor.
 */
package t3.sqlnosql.connection;

import java.util.Objects;

class ValueEditingSupport extends NameEditingSupport
{
    ValueEditingSupport(SqlConnectionDialog owner)
    {
        super(owner);
    }

    @Override
    protected boolean canEdit(Object element)
    {
        // The blank add row has no value to edit until it gets a name.
        return !((String) element).isEmpty();
    }

    @Override
    protected Object getValue(Object element)
    {
        // An option without a value shows as an empty string.
        return Objects.toString(owner.editedInfo.getProperties().get(element), "");
    }

    @Override
    protected void setValue(Object element, Object value)
    {
        owner.editedInfo.getProperties().put(element, value);
        owner.refreshProperties((String) element, null);
    }
}
