/*
 * Supported SQL databases, each with a display name, default port, JDBC URL pattern, driver and an
 * optional licensed feature; it builds URLs and connection builders and dispatches to a
 * SqlFormatVisitor.
 */
package t3.sqlnosql;

import t3.sqlnosql.driver.JdbcDriverInfo;
import t3.sqlnosql.driver.SqlConnectionBuilder;
import t3.utils.Edition;
import t3.utils.Feature;
import t3.utils.Licensing;

public enum SqlFormat
{
    MYSQL("MySQL", 3306, "jdbc:mysql://%s:%d/%s", JdbcDriverInfo.MYSQL, null),
    MARIADB("MariaDB", 3306, "jdbc:mariadb://%s:%d/%s", JdbcDriverInfo.MARIADB, null),
    POSTGRESQL("PostgreSQL", 5432, "jdbc:postgresql://%s:%d/%s", JdbcDriverInfo.POSTGRESQL, null),
    SQL_SERVER("Microsoft SQL Server", 1433, "jdbc:sqlserver://%s:%d;databaseName=%s", JdbcDriverInfo.SQL_SERVER, null),
    ORACLE("Oracle Database 11g", 1521, "jdbc:oracle:thin:@//%s:%d/%s", JdbcDriverInfo.ORACLE, Feature.ORACLE_DB),
    ORACLE_12C("Oracle Database 12c", 1521, "jdbc:oracle:thin:@//%s:%d/%s", JdbcDriverInfo.ORACLE, Feature.ORACLE_DB),
    ORACLE_12_2C_PLUS("Oracle Database 12.2c and later", 1521, "jdbc:oracle:thin:@//%s:%d/%s", JdbcDriverInfo.ORACLE,
            Feature.ORACLE_DB),
    DB2("IBM DB2", 50000, "jdbc:db2://%s:%d/%s", JdbcDriverInfo.DB2, null),
    SYBASE("Sybase ASE", 5000, "jdbc:sybase:Tds:%s:%d/%s", JdbcDriverInfo.SYBASE, Feature.SYBASE_DB);

    private final String displayName;
    private final int defaultPort;
    private final String urlPattern;
    private final JdbcDriverInfo driver;
    /**
     * Null when the database needs no licensed feature.
     */
    private final Feature feature;

    SqlFormat(String displayName, int defaultPort, String urlPattern, JdbcDriverInfo driver, Feature feature)
    {
        this.displayName = displayName;
        this.defaultPort = defaultPort;
        this.urlPattern = urlPattern;
        this.driver = driver;
        this.feature = feature;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getDisplayNameWithLicenseRestriction()
    {
        // Unlicensed formats get the edition that has them appended, e.g. ORACLE without the
        // feature gives "Oracle Database 11g (Data Manager Ultimate)".
        return feature == null || Licensing.hasFeature(feature) ? displayName
                : displayName + " (" + Edition.ULTIMATE.getFullAppDisplayString() + ")";
    }

    public int getDefaultPort()
    {
        return defaultPort;
    }

    public String getJdbcUrl(String host, int port, String database)
    {
        return String.format(urlPattern, host, port, database);
    }

    public JdbcDriverInfo getDriverInfo()
    {
        return driver;
    }

    public boolean checkDriverAvailable()
    {
        // Loads and instantiates the driver on each call, so the answer follows the current jar
        // preference.
        return driver.isAvailable();
    }

    public SqlConnectionBuilder createConnectionBuilder()
    {
        return new SqlConnectionBuilder(this);
    }

    public boolean isOracle()
    {
        // True for all three Oracle constants, since they share one driver.
        return driver == JdbcDriverInfo.ORACLE;
    }

    public Object visit(SqlFormatVisitor visitor)
    {
        // The switch expression must cover every constant, so adding a constant without a case
        // here does not compile.
        return switch (this)
        {
            case MYSQL -> visitor.visitMySql();
            case MARIADB -> visitor.visitMariaDb();
            case POSTGRESQL -> visitor.visitPostgreSql();
            case SQL_SERVER -> visitor.visitSqlServer();
            case ORACLE, ORACLE_12C, ORACLE_12_2C_PLUS -> visitor.visitOracle();
            case DB2 -> visitor.visitDb2();
            case SYBASE -> visitor.visitSybase();
        };
    }

    // Never null: an unknown name gives the first type.
    public static SqlFormat fromString(String name)
    {
        // Matches the constant name exactly and case-sensitively, so "ORACLE_12C" finds ORACLE_12C
        // while "oracle_12c" or null gives MYSQL.
        for (SqlFormat format : values())
            if (format.name().equals(name))
                return format;
        return MYSQL;
    }
}
