package t3.utils;

import java.io.File;

public final class AppInfo
{
    /** The system property that moves the data folder (tests and tries use a temporary one). */
    public static final String DATA_FOLDER_PROPERTY = "dataman.home";

    private AppInfo()
    {}

    public static String getAppName()
    {
        return "Data Manager";
    }

    /** The per-user folder that holds the program's settings and data. */
    public static File getDataFolder()
    {
        File folder = new File(System.getProperty(DATA_FOLDER_PROPERTY, System.getProperty("user.home") + "/.dataman"));
        folder.mkdirs();
        return folder;
    }
}
