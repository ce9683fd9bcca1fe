/*
 * Creates a bordered, virtual, multi-selection table with full-row selection and grid lines, and
 * without check boxes or a visible header, so rows are built only when shown.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class VirtualTableFactory extends WidgetFactory
{
    public Table createTable(Composite parent)
    {
        // Positional flags are defined by WidgetFactory.newTable; keep their order.
        return WidgetFactory.newTable(parent, true, true, true, false, true, false, true);
    }

    @Override
    public Widget createWidget(final Composite parent)
    {
        return createTable(parent);
    }
}
