package app.utils.connman;

import org.eclipse.jface.viewers.CellLabelProvider;

/** A column of the connection trees: its title, width and what it shows. */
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
