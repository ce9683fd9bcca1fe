package app.utils.connman;

import java.lang.reflect.Field;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.io.HierarchicalStreamReader;

// Settings stored under an older version. Each stored element goes into the subclass's legacy field of its name,
// else into getSettings() as the current version reads it; the subclass then upgrades them.
public abstract class VersionedConnectionSettings
{
    private final SettingsRepository owner;
    private final String connSettings;
    protected int version;

    public VersionedConnectionSettings(SettingsRepository owner, String connSettings)
    {
        this.owner = owner;
        this.connSettings = connSettings;
    }

    public abstract ConnectionInfo getSettings();

    public void applyUpgrades()
    {
        HierarchicalStreamReader reader = SettingsRepository.reader(connSettings);
        version = Integer.parseInt(reader.getAttribute("version"));
        while (reader.hasMoreChildren())
        {
            reader.moveDown();
            Field legacy = SettingsRepository.field(getClass(), reader.getNodeName());
            if (legacy != null)
                SettingsRepository.set(legacy, this, reader.getValue());
            else if (!owner.readField(reader, getSettings()))
                Logger.warn("unknown setting {}", reader.getNodeName());
            reader.moveUp();
        }
    }
}
