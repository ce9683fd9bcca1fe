/*
 * Tree folder that shows the connection-group icon and can be marked removed; the removed flag is
 * transient, so it is not saved with the tree and a reloaded folder is valid again.
 */
package t3.items;

import java.util.UUID;

import t3.resources.tree.TreeItem;
import t3.resources.tree.nodes.IconNode;
import t3.utils.gui.icons.IconName;

public class Folder extends TreeItem implements IconNode
{
    private transient boolean removed;

    public Folder(String name, UUID parentFolderId)
    {
        super(name, parentFolderId);
    }

    // A removed folder can no longer hold connections.
    public boolean isValid()
    {
        return !removed;
    }

    public void markRemoved()
    {
        removed = true;
    }

    @Override
    public IconName getIcon()
    {
        return IconName.ConnectionManagerTreeGroup;
    }
}
