/*
 * A closeable open connection that reports its ConnectionInfo and whether it has been closed.
 */
package app.utils.connman;

public interface DatabaseConnection extends AutoCloseable
{
    ConnectionInfo getConnectionInfo();

    boolean isClosed();
}
