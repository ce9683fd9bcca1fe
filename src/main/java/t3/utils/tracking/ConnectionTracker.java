/*
 * A singleton that logs each new connection with the number of SQL connections currently open in
 * the registered manager. Until a manager is set, or when null is set, the logged count is 0.
 */
package t3.utils.tracking;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionInfo;
import app.utils.connman.SqlConnectionManager;

public enum ConnectionTracker
{
    INSTANCE;

    private SqlConnectionManager sqlConnectionManager;

    public void setSQLConnectionManager(SqlConnectionManager manager)
    {
        sqlConnectionManager = manager;
    }

    public void logConnected(ConnectionInfo info)
    {
        Logger.info("connected to {} ({} SQL connections open)", info.getName(),
                sqlConnectionManager == null ? 0 : sqlConnectionManager.getOpenConnections().size());
    }
}
