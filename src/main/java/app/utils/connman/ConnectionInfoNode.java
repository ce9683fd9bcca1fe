package app.utils.connman;

/** Holds the connection that one ConnectionInfoConverter.unmarshal fills in. */
public abstract class ConnectionInfoNode
{
    protected final ConnectionInfoConverter converter;
    protected final String nodeName;

    protected ConnectionInfoNode(ConnectionInfoConverter converter, String nodeName)
    {
        this.converter = converter;
        this.nodeName = nodeName;
    }

    public abstract ConnectionDescriptor getData();

    /** Called once the connection is read; subclasses drop their reading state here. */
    public void reset()
    {}
}
