package t3.sqlnosql.connection;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A plain text cell editor.
 */
class SqlTextCellEditor extends TextCellEditor
{
	/**
	 * Adds nothing to TextCellEditor beyond package-private construction.
	 */
	SqlTextCellEditor(Composite parent)
	{
		super(parent);
	}
}
