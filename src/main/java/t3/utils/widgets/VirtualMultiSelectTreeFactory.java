/*
 * Creates a Tree through WidgetFactory.newTree with the second, third, fifth and seventh flags
 * set; createWidget returns that same tree.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class VirtualMultiSelectTreeFactory extends WidgetFactory
{
    public Tree createTree(final Composite root)
    {
        return WidgetFactory.newTree(root, false, true, true, false, true, false, true);
    }

    public Widget createWidget(final Composite root)
    {
        return createTree(root);
    }
}
