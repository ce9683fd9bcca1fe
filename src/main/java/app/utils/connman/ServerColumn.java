package app.utils.connman;

import org.eclipse.jface.viewers.CellLabelProvider;

import t3.resources.tree.nodes.ConnectionNode;

public class ServerColumn extends ConnectionColumn
{
    public ServerColumn(ConnectionType type)
    {
        super("Server", 260);
    }

    @Override
    CellLabelProvider createLabelProvider(ConnectionTreeViewer viewer)
    {
        return new TreeLabelProvider(viewer, node -> node instanceof ConnectionNode c ? c.getConnectionInfo().getDescription() : "");
    }
}
