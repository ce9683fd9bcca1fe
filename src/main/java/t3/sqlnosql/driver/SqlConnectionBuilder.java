/*
 * Opens a SqlConnection for one SqlFormat from a SqlConnectionInfo, through an SSH tunnel when
 * enabled, and registers each tunnel and connection it opens with a ConnectionRegistry;
 * withConnectionInfo must be called before build.
 */
package t3.sqlnosql.driver;

import java.sql.Connection;
import java.util.Properties;

import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionRegistry;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.connection.OracleRole;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.utils.connman.host.HostAddress;
import t3.utils.credentials.model.Password;
import t3.utils.ssh.SshTunnel;

public class SqlConnectionBuilder
{
    private final SqlFormat format;
    private SqlConnectionInfo info;
    /**
     * No-op by default; withRegistry with null keeps it.
     */
    private ConnectionRegistry registry = resource -> {};

    public SqlConnectionBuilder(SqlFormat format)
    {
        this.format = format;
    }

    public SqlConnectionBuilder withConnectionInfo(SqlConnectionInfo info)
    {
        this.info = info;
        return this;
    }

    public SqlConnectionBuilder withRegistry(ConnectionRegistry registry)
    {
        if (registry != null)
            this.registry = registry;
        return this;
    }

    public SqlConnection build() throws ConnectionException
    {
        // Read before the try, so a missing info fails here unwrapped rather than as a
        // ConnectionException.
        HostAddress host = info.getHost();
        SshTunnel tunnel = null;
        try
        {
            String hostName = host.host();
            int port = host.port();
            if (info.getSshSettings().enabled())
            {
                tunnel = SshTunnel.open(info.getSshSettings(), hostName, port);
                registry.register(tunnel);
                hostName = "127.0.0.1";
                port = tunnel.getLocalPort();
            }
            Properties properties = new Properties();
            // Driver options go in first, so the keys set below replace any option of the same
            // name.
            properties.putAll(info.getProperties());
            // Oracle formats send the database field as the user.
            properties.put("user", format.isOracle() ? info.getDatabase() : info.getUsername());
            if (!Password.isEmpty(info.getPassword()))
                properties.put("password", info.getPassword().value());
            if (format == SqlFormat.SQL_SERVER)
                properties.put("trustServerCertificate", String.valueOf(info.isTrustServerCertificate()));
            if (info.getRole() != OracleRole.NONE)
                properties.put("internal_logon", info.getRole().toRoleString());
            // Oracle formats put the service name, others the database, at the URL's end.
            String url = format.getJdbcUrl(hostName, port, format.isOracle() ? info.getServiceName() : info.getDatabase());
            Connection connection = format.getDriverInfo().load().connect(url, properties);
            // A JDBC driver returns null for a URL it does not handle.
            if (connection == null)
                throw new IllegalArgumentException("The driver does not accept " + url);
            SqlConnection sqlConnection = new SqlConnection(info, connection, tunnel);
            registry.register(sqlConnection);
            return sqlConnection;
        }
        catch (Exception e)
        {
            if (tunnel != null)
                tunnel.close();
            // Any failure closes a tunnel opened here and is rethrown with the same message as a
            // ConnectionException.
            throw new ConnectionException(e.getMessage(), e);
        }
    }
}
