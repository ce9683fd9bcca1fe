/*
 * Base of folders and resources in the saved tree: each has a UUID id, a name and the id of its
 * parent folder, which links it into the tree.
 */
package t3.resources.tree;

import java.util.UUID;

public abstract class TreeItem
{
    /**
     * Random for each new object; setId replaces it, as Resource does.
     */
    private UUID id = UUID.randomUUID();
    private String name;
    private UUID parentFolderId;

    protected TreeItem(String name, UUID parentFolderId)
    {
        this.name = name;
        this.parentFolderId = parentFolderId;
    }

    public UUID getId()
    {
        return id;
    }

    public void setId(UUID id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public UUID getParentFolderId()
    {
        return parentFolderId;
    }

    public void setParentFolderId(UUID parentFolderId)
    {
        this.parentFolderId = parentFolderId;
    }
}
