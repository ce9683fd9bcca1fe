/*
 * Base node type: every tree node gives a display name.
 */
package t3.resources.tree.nodes;

public interface TreeNode
{
    String getName();
}
