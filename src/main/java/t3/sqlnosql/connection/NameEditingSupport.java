/*
 * Name-column editing for the dialog's driver options; each row element is an option name, and the
 * empty string marks the add row.
 */
package t3.sqlnosql.connection;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;

// Renames a driver option; a name on the trailing blank row adds one. Blank and taken names are refused.
class NameEditingSupport extends EditingSupport
{
    final SqlConnectionDialog owner;
    private CellEditor editor;

    NameEditingSupport(SqlConnectionDialog owner)
    {
        super(owner.propertiesTable.getViewer());
        this.owner = owner;
    }

    @Override
    protected CellEditor getCellEditor(Object element)
    {
        // One text editor is created on first use and reused for every row.
        if (editor == null)
            editor = new SqlTextCellEditor(owner.propertiesTable.getViewer().getTable());
        return editor;
    }

    @Override
    protected boolean canEdit(Object element)
    {
        return true;
    }

    @Override
    protected Object getValue(Object element)
    {
        // The row element is the name itself, so editing starts from it.
        return element;
    }

    @Override
    protected void setValue(Object element, Object value)
    {
        String name = ((String) value).trim();
        Map properties = owner.editedInfo.getProperties();
        if (name.isEmpty() || properties.containsKey(name))
            return;
        // The blank row adds the name with an empty value; otherwise the old key is removed and
        // its value moved, e.g. renaming ssl to useSSL keeps ssl's value under useSSL.
        properties.put(name, ((String) element).isEmpty() ? "" : properties.remove(element));
        owner.refreshProperties(name, owner.valueColumn);
    }
}
