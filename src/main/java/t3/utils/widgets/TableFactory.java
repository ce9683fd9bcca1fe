/*
 * Creates a Table through WidgetFactory.newTable with the first and fourth flags set and the rest
 * clear; createWidget returns that same table.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class TableFactory extends WidgetFactory
{
    public Table createTable(Composite parent)
    {
        return WidgetFactory.newTable(parent, true, false, false, true, false, false, false);
    }

    @Override
    public Widget createWidget(final Composite parent)
    {
        return createTable(parent);
    }
}
