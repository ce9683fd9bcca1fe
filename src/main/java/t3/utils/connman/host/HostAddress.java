package t3.utils.connman.host;

public record HostAddress(String host, int port)
{
    public String getDisplayName()
    {
        return host + ":" + port;
    }
}
