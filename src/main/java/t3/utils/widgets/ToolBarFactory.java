/*
 * Creates a ToolBar through WidgetFactory.newToolBar, passing SWT.RIGHT as the style; createWidget
 * returns that same toolbar.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

class ToolBarFactory extends WidgetFactory
{
    public ToolBar createToolBar(Composite parent)
    {
        return WidgetFactory.newToolBar(parent, SWT.RIGHT);
    }

    @Override
    public Widget createWidget(Composite parent)
    {
        return createToolBar(parent);
    }
}
