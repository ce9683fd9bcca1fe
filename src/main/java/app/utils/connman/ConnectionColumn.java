package app.utils.connman;

import org.eclipse.jface.viewers.CellLabelProvider;

public abstract class ConnectionColumn
{
    final String title;
    final int width;

    ConnectionColumn(String title, int width)
    {
        this.title = title;
        this.width = width;
    }

    abstract CellLabelProvider createLabelProvider(ConnectionTreeViewer viewer);
}
