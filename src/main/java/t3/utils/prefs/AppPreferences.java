/*
 * A lazily created, process-wide preference store kept in preferences.properties in the data
 * folder. The first call to getInstance builds it and loads the file only if it exists. A read
 * failure is logged, not thrown, so a missing or unreadable file gives an empty store.
 */
package t3.utils.prefs;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionOptions;
import t3.utils.AppInfo;

public final class AppPreferences extends PreferenceStore
{
    private static AppPreferences instance;

    private AppPreferences(String file)
    {
        super(file);
    }

    public static synchronized AppPreferences getInstance()
    {
        if (instance == null)
        {
            File file = new File(AppInfo.getDataFolder(), "preferences.properties");
            instance = new AppPreferences(file.getPath());
            try
            {
                if (file.exists())
                    instance.load();
            }
            catch (IOException e)
            {
                Logger.error(e, "cannot read the preferences");
            }
        }
        return instance;
    }

    // The user's default connection options; a connection takes them where it sets none of its own.
    public ConnectionOptions getDefaultOptions()
    {
        // The defaults are set on every call, so stored values win, and keys that were never set
        // read as 20000 and 30000.
        setDefault("connectTimeout", 20000);
        setDefault("serverSelectionTimeout", 30000);
        return new ConnectionOptions(getInt("connectTimeout"), getInt("serverSelectionTimeout"));
    }
}
