package t3.sqlnosql.connection;

import t3.sqlnosql.driver.SqlConnection;
import app.utils.connman.ConnectionException;

/**
 * Interface for an object that provides a SQL connection.
 *
 * @see SqlConnectionHandle
 * @see LazySqlConnectionHandle
 */
public interface SqlConnectionSource
{
    /**
     * Retrieve the connection handle. The connection may or may not be already
     * open, depending on the implementation. For closing the connected
     * resources, see {@link #close()}.
     *
     * @return the connection handle
     * @throws ConnectionException
     * @throws InterruptedException
     */
    SqlConnection getConnection()
        throws InterruptedException, ConnectionException;
    
    /**
     * Closes any connections used, depending on the implementation.
     * 
     * @throws Exception if an error occurs closing connections related to this
     *         source.
     */
    void close() throws Exception;
	
    /**
     * @return the descriptor of the SQL connection.
     */
    SqlConnectionInfo getDescriptor();
}
