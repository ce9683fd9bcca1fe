/*
 * Hands out a SQL connection held by a ConnectionHolder that receives this handle. getConnection
 * reads it through that holder, close releases it, and getDescriptor returns the connection info
 * it was built with.
 */
package t3.sqlnosql.connection;

import app.utils.connman.ConnectionException;

public class LazySqlConnectionHandle implements SqlConnectionSource
{
	final SqlConnectionInfo connectionInfo;

	/**
	 * Built during field initialisation, before the constructor body assigns connectionInfo.
	 */
	private final LazyResource lazyConnection = new ConnectionHolder( this );

	public LazySqlConnectionHandle( SqlConnectionInfo connectionInfo )
	{
		this.connectionInfo = connectionInfo;
	}

	@Override
	public t3.sqlnosql.driver.SqlConnection getConnection() throws InterruptedException, ConnectionException
	{
		try
		{
			return (t3.sqlnosql.driver.SqlConnection)this.lazyConnection.get();
		}
		catch( Throwable t )
		{
			// The original InterruptedException, ConnectionException or any other throwable
			// reaches the caller unwrapped; sneakyThrow never returns, and the throw only ends the
			// catch block.
			throw sneakyThrow( t );
		}
	}

	@Override
	public void close() throws Exception
	{
		this.lazyConnection.release();
	}

	@Override
	public SqlConnectionInfo getDescriptor()
	{
		return this.connectionInfo;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		throw (T)thrown;
	}
}
