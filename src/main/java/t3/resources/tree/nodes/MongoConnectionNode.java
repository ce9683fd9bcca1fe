/*
 * Connection node for a Mongo resource; the record component's accessor implements getItem.
 */
package t3.resources.tree.nodes;

import t3.resources.Resource;

public record MongoConnectionNode(Resource getItem) implements ConnectionNode
{}
