/*
 * Open SQL connection made by SqlConnectionBuilder in its package: the JDBC connection, the info
 * it was made from, and the SSH tunnel it runs through, or null without one.
 */
package t3.sqlnosql.driver;

import java.sql.Connection;
import java.sql.SQLException;

import app.utils.connman.DatabaseConnection;
import t3.sqlnosql.connection.SqlConnectionInfo;

public class SqlConnection implements DatabaseConnection
{
    private final SqlConnectionInfo connectionInfo;
    private final Connection connection;
    private final AutoCloseable tunnel;

    SqlConnection(SqlConnectionInfo connectionInfo, Connection connection, AutoCloseable tunnel)
    {
        this.connectionInfo = connectionInfo;
        this.connection = connection;
        this.tunnel = tunnel;
    }

    @Override
    public SqlConnectionInfo getConnectionInfo()
    {
        return connectionInfo;
    }

    public Connection getJdbcConnection()
    {
        return connection;
    }

    @Override
    public boolean isClosed()
    {
        try
        {
            return connection.isClosed();
        }
        catch (SQLException e)
        {
            // A failing check counts as closed.
            return true;
        }
    }

    @Override
    public void close() throws Exception
    {
        try
        {
            connection.close();
        }
        finally
        {
            // In finally so the tunnel closes even when closing the JDBC connection throws.
            if (tunnel != null)
                tunnel.close();
        }
    }
}
