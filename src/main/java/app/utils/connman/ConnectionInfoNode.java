/*
 * Holds the converter and element name while a connection is read; reset runs once after all of
 * its fields are read.
 */
package app.utils.connman;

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

    public void reset()
    {}
}
