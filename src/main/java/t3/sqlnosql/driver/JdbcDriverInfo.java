/*
 * Each constant names a JDBC driver class and whether it ships with the program; load instantiates
 * that driver, and isAvailable reports whether loading works.
 */
package t3.sqlnosql.driver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.utils.prefs.AppPreferences;

// Drivers not bundled come from the jar set on the JDBC drivers page, through a class loader of their own.
public enum JdbcDriverInfo
{
    MYSQL("MySQL Connector/J", "com.mysql.cj.jdbc.Driver", true),
    MARIADB("MariaDB Connector/J", "org.mariadb.jdbc.Driver", true),
    POSTGRESQL("PostgreSQL JDBC Driver", "org.postgresql.Driver", true),
    SQL_SERVER("Microsoft JDBC Driver for SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver", true),
    ORACLE("Oracle JDBC Driver (ojdbc)", "oracle.jdbc.OracleDriver", false),
    DB2("IBM Data Server Driver for JDBC (db2jcc)", "com.ibm.db2.jcc.DB2Driver", false),
    SYBASE("SAP jConnect for JDBC", "com.sybase.jdbc4.jdbc.SybDriver", false);

    /**
     * One class loader per jar path, shared by all constants and calls, so a jar's classes load
     * once per path.
     */
    private static final Map<String, ClassLoader> JAR_LOADERS = new ConcurrentHashMap<>();

    private final String displayName;
    private final String className;
    private final boolean bundled;

    JdbcDriverInfo(String displayName, String className, boolean bundled)
    {
        this.displayName = displayName;
        this.className = className;
        this.bundled = bundled;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public boolean isBundled()
    {
        return bundled;
    }

    public String getPreferenceKey()
    {
        // E.g. SQL_SERVER gives jdbc.driver.sql_server.
        return "jdbc.driver." + name().toLowerCase();
    }

    public Driver load() throws ReflectiveOperationException
    {
        ClassLoader loader = getClass().getClassLoader();
        String jar = AppPreferences.getInstance().getString(getPreferenceKey());
        // Bundled drivers ignore the preference; an unbundled driver with no jar set falls back to
        // the program's own class loader.
        if (!bundled && !jar.isEmpty())
            loader = JAR_LOADERS.computeIfAbsent(jar, path ->
            {
                try
                {
                    // The jar loader delegates to the program's loader first.
                    return new URLClassLoader(new URL[] { new File(path).toURI().toURL() }, getClass().getClassLoader());
                }
                catch (MalformedURLException e)
                {
                    // Wrapped unchecked because the mapping function cannot throw
                    // MalformedURLException; computeIfAbsent then stores nothing for the path.
                    throw new IllegalArgumentException(e);
                }
            });
        // Initialises the class, running the driver's static code, then calls its no-argument
        // constructor.
        return (Driver) Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
    }

    public boolean isAvailable()
    {
        try
        {
            load();
            return true;
        }
        catch (ReflectiveOperationException | LinkageError | RuntimeException e)
        {
            // A missing class, a bad jar path or a class that is not a Driver all end here as
            // false.
            return false;
        }
    }
}
