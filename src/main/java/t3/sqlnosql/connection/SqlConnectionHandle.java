/*
 * Wraps one already-open SqlConnection. getConnection returns it as is, close does nothing, so
 * closing the handle leaves the connection open, and the descriptor comes from the connection
 * itself.
 */
package t3.sqlnosql.connection;

import t3.sqlnosql.driver.SqlConnection;
import app.utils.connman.ConnectionException;

/**
 * a fixed SQL connection handle provider.
 *
 */
public class SqlConnectionHandle
    implements SqlConnectionSource
{
    private final SqlConnection connection;

    public SqlConnectionHandle(SqlConnection connection)
    {
        this.connection = connection;
    }

    @Override
    public SqlConnection getConnection()
        throws InterruptedException,
            ConnectionException
    {
        return connection;
    }
    
    @Override
    public void close() throws Exception
    {  }

    @Override
    public SqlConnectionInfo getDescriptor() {
        return connection.getConnectionInfo();
    }
}
