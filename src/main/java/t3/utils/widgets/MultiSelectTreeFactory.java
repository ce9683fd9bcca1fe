/*
 * Creates a bordered, multi-selection tree with full-row selection and grid lines, and without
 * check boxes, virtual items or a visible header.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class MultiSelectTreeFactory extends WidgetFactory
{
    public Tree createTree(final Composite root)
    {
        // Each positional flag's meaning comes from WidgetFactory.newTree; order matters.
        return WidgetFactory.newTree(root, true, true, true, false, false, false, true);
    }

    public Widget createWidget(final Composite root)
    {
        return createTree(root);
    }
}
