/*
 * Holds the single in-memory list of folders and resources, read lazily from resources.xml in the
 * data folder by XStream and written back whole by save.
 */
package t3.resources.cache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

import t3.items.Folder;
import t3.items.ItemType;
import t3.resources.Resource;
import t3.resources.tree.TreeItem;
import t3.utils.AppInfo;

// The resource store: folders and resources of every type; contents are read on first use by their type's reader.
public enum ResourceCache
{
    INSTANCE;

    /**
     * One content reader per ItemType; setting a type again replaces its reader.
     */
    private final Map<ItemType, Function<Resource, Object>> readers = new EnumMap<>(ItemType.class);
    private List<TreeItem> items;

    public void setReader(ItemType type, Function<Resource, Object> reader)
    {
        readers.put(type, reader);
    }

    public void ensureResourceContentIsCached(Resource resource)
    {
        // A null content counts as not yet read, so a reader that returns null is asked again on
        // the next call.
        if (resource.getContent() == null)
            resource.setContent(readers.get(resource.getType()).apply(resource));
    }

    public synchronized List<TreeItem> getItems()
    {
        if (items == null)
        {
            // Starts empty; with no resources.xml yet, the list stays empty until save creates the
            // file.
            items = new ArrayList<>();
            File file = new File(AppInfo.getDataFolder(), "resources.xml");
            if (file.exists())
                items.addAll((List<TreeItem>) xstream().fromXML(file));
        }
        // Returns the live list, so changes callers make to it are what save writes.
        return items;
    }

    public synchronized void save()
    {
        try
        {
            Files.writeString(new File(AppInfo.getDataFolder(), "resources.xml").toPath(), xstream().toXML(items),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            // Errors are logged and swallowed.
            Logger.error(e, "cannot save the resource list");
        }
    }

    public static File contentFile(Resource resource)
    {
        File folder = new File(AppInfo.getDataFolder(), "resources");
        // Creates the resources subfolder on every call; each resource's content goes to a file
        // named after its id, as resources/<id>.xml.
        folder.mkdirs();
        return new File(folder, resource.getId() + ".xml");
    }

    private static XStream xstream()
    {
        XStream xstream = new XStream();
        // Grants XStream's security permission to Folder and Resource, and the aliases write them
        // as folder and resource elements instead of class names.
        xstream.allowTypes(new Class[] { Folder.class, Resource.class });
        xstream.alias("folder", Folder.class);
        xstream.alias("resource", Resource.class);
        return xstream;
    }
}
