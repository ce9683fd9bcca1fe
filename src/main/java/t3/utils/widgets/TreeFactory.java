/*
 * Creates a Tree through WidgetFactory.newTree with the last three flags set and the first four
 * clear; createWidget returns that same tree.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class TreeFactory extends WidgetFactory
{
    public Tree createTree(Composite parent)
    {
        return WidgetFactory.newTree(parent, false, false, false, false, true, true, true);
    }

    @Override
    public Widget createWidget(final Composite parent)
    {
        return createTree(parent);
    }
}
