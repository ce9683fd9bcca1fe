/*
 * Connection node for a SQL resource; the record component's accessor implements getItem.
 */
package t3.resources.tree.nodes;

import t3.resources.Resource;

public record SqlConnectionNode(Resource getItem) implements ConnectionNode
{}
