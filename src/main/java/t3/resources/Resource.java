/*
 * Tree item with a fixed ItemType and a caller-given id that replaces TreeItem's random one; the
 * transient content is not saved with the tree and is filled on demand.
 */
package t3.resources;

import java.util.UUID;

import t3.items.ItemType;
import t3.resources.tree.TreeItem;

public class Resource extends TreeItem
{
    private final ItemType type;
    private transient Object content;

    public Resource(ItemType type, UUID id, String name, UUID parentFolderId)
    {
        super(name, parentFolderId);
        this.type = type;
        setId(id);
    }

    public ItemType getType()
    {
        return type;
    }

    public Object getContent()
    {
        return content;
    }

    public void setContent(Object content)
    {
        this.content = content;
    }
}
