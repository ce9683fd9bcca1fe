package t3.utils.connman.host;

public record HostAddress(String host, int port)
{
    // From "host:port"; throws when the text has no port.
    public HostAddress(String hostPort)
    {
        int colon = hostPort.lastIndexOf(':');
        this(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
    }

    public String getDisplayName()
    {
        return host + ":" + port;
    }
}
