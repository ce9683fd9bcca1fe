/*
 * Checked failure of ConnectionInfo.openConnection, keeping its cause.
 */
package app.utils.connman;

public class ConnectionException extends Exception
{
    public ConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
