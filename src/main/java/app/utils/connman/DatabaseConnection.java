package app.utils.connman;

/** An open connection to a database server. */
public interface DatabaseConnection extends AutoCloseable
{
    ConnectionInfo getConnectionInfo();

    boolean isClosed();
}
