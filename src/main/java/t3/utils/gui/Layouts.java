/*
 * Builds a grid layout with the given column count and the builder's display-based spacing.
 */
package t3.utils.gui;

import org.eclipse.swt.layout.GridLayout;

import t3.utils.widgets.GridLayoutBuilder;

public final class Layouts
{
    private Layouts()
    {}

    public static GridLayout gridLayout(int columns)
    {
        return GridLayoutBuilder.withDisplaySpacing().setNumColumns(columns).build();
    }
}
