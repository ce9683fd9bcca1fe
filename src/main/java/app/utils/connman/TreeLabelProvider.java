/*
 * A column label provider whose text comes from the given function for tree nodes and is empty for
 * every other element.
 */
package app.utils.connman;

import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.resources.tree.nodes.TreeNode;

public class TreeLabelProvider extends ColumnLabelProvider
{
    private final Function<TreeNode, String> textFn;

    public TreeLabelProvider(ConnectionTreeViewer viewer, Function<TreeNode, String> textFn)
    {
        this.textFn = textFn;
    }

    @Override
    public String getText(Object element)
    {
        return element instanceof TreeNode node ? textFn.apply(node) : "";
    }
}
