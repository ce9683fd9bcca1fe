package t3.utils.connman.host;

/** A server's host name and port. */
public record HostAddress(String host, int port)
{
    public String getDisplayName()
    {
        return host + ":" + port;
    }
}
