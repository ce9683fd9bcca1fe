/*
 * Checked failure of building a client or loading databases, with its cause.
 */
package app.utils.connman;

public class ConnectionLoadException extends Exception
{
    public ConnectionLoadException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
