/*
 * Persists a flat map as a Java properties file named after the store in the application's data
 * folder. putMap replaces the whole file with the given entries, and getMap reads it back. Errors
 * are logged rather than thrown, so a failed save leaves the old file and a failed read gives an
 * empty or partial map.
 */
package t3.utils.store;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import t3.utils.AppInfo;

public class PropertyStore
{
    private final File file;

    public PropertyStore(String name)
    {
        // Only the path is fixed here; the file is first created by putMap.
        file = new File(AppInfo.getDataFolder(), name + ".properties");
    }

    public void putMap(Map map)
    {
        Properties properties = new Properties();
        properties.putAll(map);
        try (Writer out = new FileWriter(file))
        {
            properties.store(out, null);
        }
        catch (IOException e)
        {
            Logger.error(e, "cannot save {}", file);
        }
    }

    public Map getMap()
    {
        Properties properties = new Properties();
        // A missing file is not an error: getMap then returns an empty map.
        if (file.exists())
            try (Reader in = new FileReader(file))
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                Logger.error(e, "cannot read {}", file);
            }
        // The entries are copied into a new HashMap, so callers get a plain mutable map detached
        // from the Properties object.
        return new HashMap<>(properties);
    }
}
