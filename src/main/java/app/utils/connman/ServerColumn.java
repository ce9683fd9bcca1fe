/*
 * A Server column whose cells show a connection node's description and stay empty for any other
 * node.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.CellLabelProvider;

import t3.resources.tree.nodes.ConnectionNode;

// The column of what each connection reaches: its description.
public class ServerColumn extends NameColumn
{
    public ServerColumn(ConnectionType type)
    {
        super("Server");
    }

    @Override
    CellLabelProvider createLabelProvider(ConnectionTreeViewer viewer)
    {
        return new TreeLabelProvider(viewer, node -> node instanceof ConnectionNode c ? c.getConnectionInfo().getDescription() : "");
    }
}
