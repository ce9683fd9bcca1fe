package app.utils.connman;

import org.eclipse.jface.viewers.CellLabelProvider;

// A column of the connection trees: the names, with their icons and tooltips.
public class NameColumn
{
    final String title;

    public NameColumn(ConnectionType type)
    {
        this("Name");
    }

    NameColumn(String title)
    {
        this.title = title;
    }

    CellLabelProvider createLabelProvider(ConnectionTreeViewer viewer)
    {
        return new ConnectionTreeLabelProvider(viewer);
    }
}
