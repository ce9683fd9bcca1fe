/*
 * TreeNode subtype that adds no members; icon and connection nodes extend it.
 */
package t3.resources.tree.nodes;

public interface NamedNode extends TreeNode
{}
