/*
 * Looks up addresses by key in links.properties, which is resolved relative to this class's
 * package. The enum constants look theirs up on every getUrl call, and the three static strings
 * look theirs up once during class initialization. Both use one Properties object that is loaded
 * lazily and then shared; a key that is absent gives null.
 */
package t3.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The program's web and mail addresses, from the bundled links.properties. */
public enum Links
{
    HELP("help"), UPGRADE_ULTIMATE("upgrade.ultimate"), UPGRADE_SUBSCRIPTION("upgrade.subscription");

    public static final String SUPPORT_EMAIL = get("support.email");
    public static final String STORE_URL = get("store");
    public static final String BUY_LICENSE_URL = get("buy");

    /**
     * This field must stay without an initializer. It is declared after the static strings, so an
     * initializer would run after their lookups and replace the properties they loaded.
     */
    private static Properties addresses;

    private final String key;

    Links(String key)
    {
        this.key = key;
    }

    public String getUrl()
    {
        return get(key);
    }

    private static synchronized String get(String key)
    {
        // The file is loaded at most once; the method is synchronized so that concurrent first
        // calls cannot both load it.
        if (addresses == null)
        {
            addresses = new Properties();
            try (InputStream in = Links.class.getResourceAsStream("links.properties"))
            {
                addresses.load(in);
            }
            catch (IOException e)
            {
                throw new IllegalStateException("links.properties is missing", e);
            }
        }
        return addresses.getProperty(key);
    }
}
