package t3.sqlnosql.connection;

import t3.sqlnosql.driver.SqlConnection;
import app.utils.connman.ConnectionException;

/**
 * connection holder for a {@link LazySqlConnectionHandle}. The holder is responsible
 * for lazily opening and closing the server connection.
 */

class ConnectionHolder extends LazyResource
{
	final LazySqlConnectionHandle owner;

	ConnectionHolder(LazySqlConnectionHandle owner)
	{
		this.owner = owner;
	}

	/**
	 * Runs on the first get, using the owner's connection info.
	 */
	protected SqlConnection openConnection()
		throws ConnectionException
	{
		return owner.connectionInfo.connect();
	}

	protected void closeConnection(SqlConnection connection)
		throws Exception
	{
		connection.close();
	}

	/**
	 * Called by LazyResource once the last user releases, closing the connection opened by
	 * createValue.
	 */
	@Override
	protected void destroyValue(Object value)
		throws Exception
    {
		closeConnection((SqlConnection) value);
	}

	@Override
	protected Object createValue()
		throws Exception {
		return openConnection();
	}
}
