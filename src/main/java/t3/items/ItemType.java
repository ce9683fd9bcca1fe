/*
 * Kinds of stored resources; each constant holds the constructor of its tree node, so createNode
 * wraps a resource in a SqlConnectionNode or MongoConnectionNode without a switch.
 */
package t3.items;

import java.util.function.Function;

import t3.resources.Resource;
import t3.resources.tree.nodes.ConnectionNode;
import t3.resources.tree.nodes.MongoConnectionNode;
import t3.resources.tree.nodes.SqlConnectionNode;

public enum ItemType
{
    SQL_CONNECTION(SqlConnectionNode::new), MONGO_CONNECTION(MongoConnectionNode::new);

    private final Function<Resource, ConnectionNode> nodeFactory;

    ItemType(Function<Resource, ConnectionNode> nodeFactory)
    {
        this.nodeFactory = nodeFactory;
    }

    public ConnectionNode createNode(Resource resource)
    {
        return nodeFactory.apply(resource);
    }
}
