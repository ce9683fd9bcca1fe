/*
 * Product editions; the full display string prefixes the app name, e.g. ULTIMATE gives "Data
 * Manager Ultimate".
 */
package t3.utils;

public enum Edition
{
    FREE("Free"), ULTIMATE("Ultimate");

    private final String name;

    Edition(String name)
    {
        this.name = name;
    }

    public String displayString()
    {
        return name;
    }

    public String getFullAppDisplayString()
    {
        return AppInfo.getAppName() + " " + name;
    }
}
