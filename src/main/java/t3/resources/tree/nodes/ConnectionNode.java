/*
 * Tree node over a Resource whose content is read through ResourceCache on first request and cast
 * to ConnectionInfo; getItem must return a Resource, names come from the item, and nodes are never
 * groups.
 */
package t3.resources.tree.nodes;

import app.utils.connman.ConnectionInfo;
import t3.resources.Resource;
import t3.resources.cache.ResourceCache;
import t3.resources.tree.TreeItem;

public interface ConnectionNode extends NamedNode
{
    TreeItem getItem();

    default ConnectionInfo getConnectionInfo()
    {
        Resource resource = (Resource) getItem();
        ResourceCache.INSTANCE.ensureResourceContentIsCached(resource);
        return (ConnectionInfo) resource.getContent();
    }

    default boolean isGroup()
    {
        return false;
    }

    @Override
    default String getName()
    {
        return getItem().getName();
    }
}
