/*
 * Holds passwords and database names as string properties under keys derived from a connection
 * key. They are loaded once on first use and written back in full on each change. Every read and
 * write goes through the lazily filled Properties, and both the loader and put are synchronized on
 * the single instance.
 */
package app.utils.connman;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import t3.utils.AppInfo;
import t3.utils.credentials.model.Password;

// The connections' secrets, kept apart from the connections in a file only the user can read.
public enum SensitiveDataStore
{
    INSTANCE;

    private Properties secrets;

    private synchronized Properties secrets()
    {
        // A missing file gives an empty set; a file that cannot be read is logged, and the store
        // goes on with whatever was loaded.
        if (secrets == null)
        {
            secrets = new Properties();
            if (file().exists())
                try (FileReader in = new FileReader(file()))
                {
                    secrets.load(in);
                }
                catch (IOException e)
                {
                    Logger.error(e, "cannot read the stored secrets");
                }
        }
        return secrets;
    }

    private static File file()
    {
        return new File(AppInfo.getDataFolder(), "secrets.properties");
    }

    private synchronized void put(String key, String value)
    {
        // A null value removes the key, so clearing a secret drops it from the file.
        if (value == null)
            secrets().remove(key);
        else
            secrets().setProperty(key, value);
        try
        {
            file().createNewFile();
            // The permissions are set on the created file before the secrets are written into it.
            // Where POSIX permissions are unsupported this throws UnsupportedOperationException,
            // which, like an I/O failure, is only logged and leaves the change in memory.
            Files.setPosixFilePermissions(file().toPath(), PosixFilePermissions.fromString("rw-------"));
            try (Writer out = new FileWriter(file()))
            {
                secrets.store(out, null);
            }
        }
        catch (IOException | UnsupportedOperationException e)
        {
            Logger.error(e, "cannot store the secrets");
        }
    }

    public String getDatabase(String key)
    {
        // Each key takes a suffix; key "k1" stores "k1.database" and "k1.password".
        return secrets().getProperty(key + ".database");
    }

    public void setDatabase(String key, String database)
    {
        put(key + ".database", database);
    }

    public Password getPassword(String key)
    {
        String value = secrets().getProperty(key + ".password");
        return value == null ? null : new Password(value);
    }

    public void setPassword(String key, Password password)
    {
        put(key + ".password", password == null ? null : password.value());
    }

    public void remove(String key)
    {
        // Each setter rewrites the file, so this writes it twice.
        setPassword(key, null);
        setDatabase(key, null);
    }
}
