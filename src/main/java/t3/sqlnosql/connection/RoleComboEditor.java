/*
 * A combo editor for the role property that labels each entry with its OracleRole display string,
 * so NONE shows as "default".
 */
package t3.sqlnosql.connection;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import t3.utils.PropertyAccessor;
import t3.utils.gui.EnumComboEditor;

class RoleComboEditor extends EnumComboEditor {
	final SqlConnectionDialog owner;

	RoleComboEditor(SqlConnectionDialog owner, Composite parent, PropertyAccessor property,
			Supplier target)
	{
		super(parent, property, target);
		this.owner = owner;
	}

	/**
	 * The cast assumes every value in the combo is an OracleRole.
	 */
	@Override
	protected String getLabel(Enum value)
	{
		return roleLabel((OracleRole) value);
	}

	protected String roleLabel(OracleRole role)
	{
		return role.getDisplayString();
	}
}
