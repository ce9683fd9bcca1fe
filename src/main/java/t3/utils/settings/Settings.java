/*
 * A stateless singleton that reads and writes the global settings as keys of the shared
 * AppPreferences store. The setters change the store only in memory, and save writes it out,
 * logging a failure instead of throwing it.
 */
package t3.utils.settings;

import java.io.IOException;

import org.pmw.tinylog.Logger;

import t3.utils.prefs.AppPreferences;

/** The user's global settings, kept with the preferences. */
public final class Settings
{
    private static final Settings INSTANCE = new Settings();

    private Settings()
    {}

    public static Settings getInstance()
    {
        return INSTANCE;
    }

    public boolean isRetainTabs()
    {
        return AppPreferences.getInstance().getBoolean("retainTabs");
    }

    public void setRetainTabs(boolean retainTabs)
    {
        AppPreferences.getInstance().setValue("retainTabs", retainTabs);
    }

    public void save()
    {
        try
        {
            AppPreferences.getInstance().save();
        }
        catch (IOException e)
        {
            Logger.error(e, "cannot save the settings");
        }
    }
}
