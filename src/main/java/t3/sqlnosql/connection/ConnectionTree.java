/*
 * A tree viewer for the SQL connection manager dialog that resolves a connection id by looking it
 * up in the shared SqlConnectionManager index.
 */
package t3.sqlnosql.connection;

import org.eclipse.swt.widgets.Composite;

import t3.items.ItemType;
import t3.model.core.ids.ConnectionId;
import app.utils.connman.ConnectionTreeViewer;
import app.utils.connman.ConnectionDescriptor;
import app.utils.connman.SqlConnectionManager;

class ConnectionTree extends ConnectionTreeViewer {
	final SqlConnectionManagerDialog dialog;

	ConnectionTree(SqlConnectionManagerDialog dialog, Composite parent, boolean multiSelection,
	        ItemType imageType) {
		super(parent, multiSelection, imageType);
		this.dialog = dialog;
	}
	
    public SqlConnectionInfo findConnection(ConnectionId connId) {
        // The cast throws ClassCastException if the index holds a different descriptor type under
        // this id.
        return (SqlConnectionInfo) SqlConnectionManager.getInstance().getIndex().findById(connId);
    }
	
	@Override
	public ConnectionDescriptor findItem(ConnectionId id) {
		return findConnection(id);
	}

}
