/*
 * Manages saved connections as entries in the shared resource cache's item list: resources of one
 * filtered type, plus folders, linked by parent folder id. The constructor registers read as the
 * cache's reader for that type, so connection content is loaded through the factory. Every change
 * writes through the factory or the cache and then saves the cache. Every query recomputes from
 * the cache's current item list, so this class holds no copy between calls.
 */
package t3.utils.connman.store;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionInfo;
import t3.items.Folder;
import t3.model.core.ids.ConnectionId;
import t3.resources.Resource;
import t3.resources.ResourceFilter;
import t3.resources.cache.ResourceCache;
import t3.resources.tree.TreeItem;

public class ConnectionStore
{
    private final ConnectionFactory factory;
    private final ResourceFilter filter;
    private final Supplier<? extends ConnectionInfo> supplier;

    public ConnectionStore(ConnectionFactory factory, ResourceFilter filter, Supplier<? extends ConnectionInfo> supplier)
    {
        this.factory = factory;
        this.filter = filter;
        this.supplier = supplier;
        ResourceCache.INSTANCE.setReader(filter.type(), this::read);
    }

    // An unreadable connection comes back empty, under its name, so that it can still be edited or deleted.
    private Object read(Resource resource)
    {
        try
        {
            // Unchecked exceptions are caught as well, because XStream-based factories report
            // malformed content with runtime exceptions rather than IOException.
            return factory.read(ResourceCache.contentFile(resource));
        }
        catch (IOException | RuntimeException e)
        {
            Logger.error(e, "cannot read the connection {}", resource.getName());
            // The placeholder comes from the supplier, so it has the concrete connection type this
            // store works with.
            ConnectionInfo info = supplier.get();
            info.setId(resource.getId());
            info.setName(resource.getName());
            return info;
        }
    }

    private static List<TreeItem> items()
    {
        return ResourceCache.INSTANCE.getItems();
    }

    public List<Resource> getResources()
    {
        // Narrows the cache's mixed list of folders and resources to the resources this filter
        // accepts, keeping cache order.
        return items().stream().filter(i -> i instanceof Resource r && filter.accept(r)).map(Resource.class::cast).toList();
    }

    public List<TreeItem> getChildren(UUID folderId)
    {
        // Folders of every kind are kept, but resources only when this store accepts them. A null
        // folderId selects top-level items, because Objects.equals treats two nulls as equal.
        return items().stream()
                .filter(i -> Objects.equals(i.getParentFolderId(), folderId) && (i instanceof Folder || getResources().contains(i)))
                .toList();
    }

    public Resource find(UUID id)
    {
        // Returns null when no accepted resource has the id.
        return getResources().stream().filter(r -> r.getId().equals(id)).findFirst().orElse(null);
    }

    public ConnectionInfo findById(ConnectionId id)
    {
        Resource resource = find(id.id());
        if (resource == null)
            return null;
        // Asks the cache to load the content before it is read and cast.
        ResourceCache.INSTANCE.ensureResourceContentIsCached(resource);
        return (ConnectionInfo) resource.getContent();
    }

    public Folder getFolder(UUID id)
    {
        // Returns null when no folder has the id; folders are not narrowed by the filter.
        return (Folder) items().stream().filter(i -> i instanceof Folder && i.getId().equals(id)).findFirst().orElse(null);
    }

    public void insert(int index, ConnectionInfo info)
    {
        Resource resource = new Resource(filter.type(), info.getId(), info.getName(), info.getFolderId());
        List<Resource> resources = getResources();
        // The index counts only this store's resources. Example: with accepted resources at cache
        // positions 1 and 4, index 1 inserts at cache position 4, just before the second resource.
        // A negative or too-large index appends to the end of the whole item list.
        items().add(index < 0 || index >= resources.size() ? items().size() : items().indexOf(resources.get(index)), resource);
        // This call must come after the add, because update finds the resource by id and would
        // otherwise get null.
        update(info);
    }

    public void update(ConnectionInfo info)
    {
        // The connection must already be in the store, as insert arranges for new ones; an unknown
        // id leaves resource null.
        Resource resource = find(info.getId());
        resource.setName(info.getName());
        resource.setParentFolderId(info.getFolderId());
        resource.setContent(info);
        try
        {
            // If writing fails, the in-memory name, folder and content have already changed, but
            // the cache is not saved.
            factory.write(info, ResourceCache.contentFile(resource));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        ResourceCache.INSTANCE.save();
    }

    public Folder addFolder(String name, UUID parentFolderId)
    {
        Folder folder = new Folder(name, parentFolderId);
        // A new folder is appended to the end of the item list.
        items().add(folder);
        ResourceCache.INSTANCE.save();
        return folder;
    }

    public List<ConnectionInfo> remove(TreeItem item)
    {
        List<ConnectionInfo> removed = new java.util.ArrayList<>();
        if (item instanceof Folder folder)
        {
            // The children are first copied into a list because the recursive removals change the
            // item list being streamed. Connections from every nested level are gathered into the
            // result.
            items().stream().filter(i -> folder.getId().equals(i.getParentFolderId())).toList().forEach(i -> removed.addAll(remove(i)));
            folder.markRemoved();
        }
        else if (item instanceof Resource resource)
        {
            // The content is loaded before its file is deleted so that the removed connection can
            // still be returned.
            ResourceCache.INSTANCE.ensureResourceContentIsCached(resource);
            removed.add((ConnectionInfo) resource.getContent());
            ResourceCache.contentFile(resource).delete();
        }
        items().remove(item);
        // Each recursive call also saves, so removing a folder saves once for each descendant and
        // once more for the folder itself.
        ResourceCache.INSTANCE.save();
        return removed;
    }
}
