/*
 * Creates a plain StyledText that is multi-line, wraps lines, scrolls vertically and has a border;
 * createWidget returns that same widget.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

class StyledTextFactory extends WidgetFactory
{
    public StyledText createStyledText(Composite parent)
    {
        int flags = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
        return new StyledText(parent, flags);
    }

    @Override
    public Widget createWidget(Composite parent)
    {
        return createStyledText(parent);
    }
}
