package app.utils.connman;

import org.eclipse.jface.viewers.CellLabelProvider;

public class NameColumn extends ConnectionColumn
{
    public NameColumn(ConnectionType type)
    {
        super("Name", 260);
    }

    @Override
    CellLabelProvider createLabelProvider(ConnectionTreeViewer viewer)
    {
        return new ConnectionTreeLabelProvider(viewer);
    }
}
