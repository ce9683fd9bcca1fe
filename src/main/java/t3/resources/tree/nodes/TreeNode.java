package t3.resources.tree.nodes;

/** An element of a connection tree. */
public interface TreeNode
{
    String getName();
}
