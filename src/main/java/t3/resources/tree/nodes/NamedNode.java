package t3.resources.tree.nodes;

/** A tree node that shows its name as its label. */
public interface NamedNode extends TreeNode
{}
