/*
 * Creates a borderless, multi-selection table with a check box per row and grid lines, and without
 * full-row selection, virtual items or a visible header.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class MultiCheckTableFactory extends WidgetFactory
{
    public Table createTable(Composite parent)
    {
        // The positional flags are interpreted by WidgetFactory.newTable; order matters.
        return WidgetFactory.newTable(parent, false, true, false, true, false, false, true);
    }

    @Override
    public Widget createWidget(final Composite parent)
    {
        return createTable(parent);
    }
}
