/*
 * Lets Guava's TreeTraverser walk the document tree by asking each node for its getChildren, as
 * getAllDescendants does for its pre-order list.
 */
package app.utils.document;

import com.google.common.collect.TreeTraverser;

class NodeTraverser extends TreeTraverser<DocumentNode> {
    final DocumentNode root;

    NodeTraverser(DocumentNode root) {
        this.root = root;
    }

    public Iterable<DocumentNode> getChildrenOf(DocumentNode dn) {
        return dn.getChildren();
    }

    @Override
    public Iterable<DocumentNode> children(DocumentNode root) {
        return getChildrenOf(root);
    }

}
