package t3.sqlnosql.connection;

import static org.junit.jupiter.api.Assertions.*;
import static t3.sqlnosql.connection.SqlConnectionDialog.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.driver.JdbcDriverInfo;
import t3.sqlnosql.driver.SqlConnection;
import t3.utils.AppInfo;
import t3.utils.connman.host.HostAddress;
import t3.utils.credentials.model.Password;
import t3.utils.prefs.AppPreferences;

class SqlFormatsTest
{
    @Test
    void eachFormatShowsItsFieldsDefaultPortAndLicenceNotice()
    {
        // Expected default port for each SqlFormat constant. A constant missing here gives null
        // from Map.get and fails the comparison.
        Map<SqlFormat, Integer> ports = Map.of(SqlFormat.MYSQL, 3306, SqlFormat.MARIADB, 3306, SqlFormat.POSTGRESQL, 5432,
                SqlFormat.SQL_SERVER, 1433, SqlFormat.ORACLE, 1521, SqlFormat.ORACLE_12C, 1521, SqlFormat.ORACLE_12_2C_PLUS, 1521,
                SqlFormat.DB2, 50000, SqlFormat.SYBASE, 5000);
        for (SqlFormat format : SqlFormat.values())
        {
            // The visitor's result is compared as a raw List against the expected field
            // properties.
            List fields = (List) format.visit(new FormFieldSets());
            assertEquals(ports.get(format), format.getDefaultPort());
            // Oracle formats use schema, role and service name in place of user name and database,
            // and SQL_SERVER adds the trust-certificate field.
            assertEquals(format.isOracle() ? List.of(hostProperty, schemaProperty, roleProperty, passwordProperty, serviceNameProperty)
                    : format == SqlFormat.SQL_SERVER ? List.of(hostProperty, usernameProperty, passwordProperty, databaseProperty, trustCertificateProperty)
                    : List.of(hostProperty, usernameProperty, passwordProperty, databaseProperty), fields, format.name());
            // Only Oracle formats and SYBASE carry a display name that mentions the app.
            assertEquals(format.isOracle() || format == SqlFormat.SYBASE,
                    format.getDisplayNameWithLicenseRestriction().contains(AppInfo.getAppName()));
        }
    }

    @Test
    void handleOpensOnceSharesAndClosesOnTheLastRelease() throws Exception
    {
        SqlConnectionInfo info = new SqlConnectionInfo();
        info.setFormat(SqlFormat.MARIADB);
        info.setHost(new HostAddress("127.0.0.1", 3306));
        info.setUsername("dataman");
        info.setPassword(new Password("dataman"));
        LazySqlConnectionHandle handle = new LazySqlConnectionHandle(info);
        // The first getConnection opens the connection. A second call returns the same object, so
        // there are now two holders.
        SqlConnection first = handle.getConnection();
        assertSame(first, handle.getConnection());
        handle.close();
        // One close per getConnection: the first close leaves the connection open for the other
        // holder, and the second closes it.
        assertFalse(first.isClosed());
        handle.close();
        assertTrue(first.isClosed());
        // After the last release a new connection is opened, and the final close releases it.
        assertNotSame(first, handle.getConnection());
        handle.close();

        // A close that fails still frees the lock and the value for the next user, on another thread
        LazyResource failing = new LazyResource()
        {
            @Override
            protected Object createValue()
            {
                return new Object();
            }

            @Override
            protected void destroyValue(Object value) throws Exception
            {
                throw new SQLException("close failed");
            }
        };
        Object value = failing.get();
        // release passes the SQLException on to its caller.
        assertThrows(SQLException.class, failing::release);
        // A get on another thread, bounded to 5 seconds, must not block on the lock and must build
        // a new value, so the failed release still dropped the old one.
        assertNotSame(value, Executors.newVirtualThreadPerTaskExecutor().submit(failing::get).get(5, TimeUnit.SECONDS));
    }

    @Test
    void driverCheckFindsTheJarSetOnTheJdbcDriversPage(@TempDir Path dir) throws Exception
    {
        // The PostgreSQL driver is on the test classpath, but no DB2 driver is.
        assertTrue(SqlFormat.POSTGRESQL.checkDriverAvailable());
        assertFalse(SqlFormat.DB2.checkDriverAvailable());
        // Compiles a class under the DB2 driver's class name that only extends the PostgreSQL
        // driver and packs it into a jar, so only the lookup by name is tested.
        Path source = Files.writeString(dir.resolve("DB2Driver.java"),
                "package com.ibm.db2.jcc; public class DB2Driver extends org.postgresql.Driver {}");
        // The system compiler returns 0 on success. It needs a JDK, and the test classpath
        // supplies org.postgresql.Driver.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
                "-d", dir.toString(), source.toString()));
        Path jar = dir.resolve("db2jcc.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)))
        {
            out.putNextEntry(new JarEntry("com/ibm/db2/jcc/DB2Driver.class"));
            out.write(Files.readAllBytes(dir.resolve("com/ibm/db2/jcc/DB2Driver.class")));
        }
        // The DB2 driver's preference key now names the jar, so checkDriverAvailable finds the
        // class there.
        AppPreferences.getInstance().setValue(JdbcDriverInfo.DB2.getPreferenceKey(), jar.toString());
        assertTrue(SqlFormat.DB2.checkDriverAvailable());
    }
}
