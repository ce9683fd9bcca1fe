/*
 * XStream converter that writes a ConnectionInfo as one child element per field. On reading, it
 * fills the ConnectionInfoNode that the subclass creates for the element's name. Null values are
 * left out and so keep their defaults on reading. The SSH tunnel is written as attributes of an
 * ssh element, without its password. readField handles the shared fields; subclasses can override
 * it for their own fields, and a false result gets an element logged and skipped.
 */
package app.utils.connman;

import java.time.Instant;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import t3.utils.connman.host.HostAddress;
import t3.utils.credentials.model.Password;
import t3.utils.ssh.SshSettings;

// The password is written only while inline; otherwise SensitiveDataStore holds it.
public abstract class ConnectionInfoConverter implements Converter
{
    protected ConnectionInfoConverter()
    {}

    /**
     * Writes nothing for null: a connection without a folderId produces no folderId element and
     * reads back with folderId null.
     */
    static void node(HierarchicalStreamWriter writer, String name, Object value)
    {
        if (value != null)
        {
            writer.startNode(name);
            writer.setValue(String.valueOf(value));
            writer.endNode();
        }
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
    {
        ConnectionInfo info = (ConnectionInfo) source;
        node(writer, "id", info.id);
        node(writer, "key", info.key);
        node(writer, "name", info.name);
        node(writer, "folderId", info.folderId);
        node(writer, "username", info.username);
        if (info.inlineSensitiveData && info.password != null)
            node(writer, "password", info.password.value());
        // One host element per host in list order; reading appends each one, so the order
        // survives.
        info.hosts.forEach(host -> node(writer, "host", host.getDisplayName()));
        // Instant's text form is ISO-8601, which Instant.parse in readField reads back.
        node(writer, "lastConnected", info.lastConnected);
        node(writer, "color", info.colorName);
        // A boolean is never null, so readOnly is always written.
        node(writer, "readOnly", info.readOnly);
        SshSettings ssh = info.sshSettings;
        writer.startNode("ssh");
        writer.addAttribute("enabled", String.valueOf(ssh.enabled()));
        writer.addAttribute("host", ssh.host());
        writer.addAttribute("port", String.valueOf(ssh.port()));
        writer.addAttribute("user", ssh.user());
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        // The subclass chooses the node, and with it the concrete ConnectionInfo, from the element
        // name.
        ConnectionInfoNode node = createNode(reader.getNodeName());
        while (reader.hasMoreChildren())
        {
            reader.moveDown();
            if (!readField(reader.getNodeName(), reader, context, node))
                Logger.warn("unknown connection field {}", reader.getNodeName());
            reader.moveUp();
        }
        // reset runs once, after every child has been read.
        node.reset();
        return node.getData();
    }

    protected boolean readField(String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context,
            ConnectionInfoNode node)
    {
        ConnectionInfo info = (ConnectionInfo) node.getData();
        switch (nodeName)
        {
            // A malformed UUID throws IllegalArgumentException and ends the whole read.
            case "id" -> info.id = UUID.fromString(reader.getValue());
            case "key" -> info.key = reader.getValue();
            case "name" -> info.name = reader.getValue();
            case "folderId" -> info.folderId = UUID.fromString(reader.getValue());
            case "username" -> info.username = reader.getValue();
            case "password" ->
            {
                // Reading a password marks the info inline, matching the only state in which
                // marshal writes one.
                info.password = new Password(reader.getValue());
                info.inlineSensitiveData = true;
            }
            case "host" -> info.hosts.add(new HostAddress(reader.getValue()));
            case "lastConnected" -> info.lastConnected = Instant.parse(reader.getValue());
            case "color" -> info.colorName = reader.getValue();
            case "readOnly" -> info.readOnly = Boolean.parseBoolean(reader.getValue());
            // The SSH password is never read, so it comes back null; the port attribute must be
            // present or parseInt throws.
            case "ssh" -> info.sshSettings = new SshSettings(Boolean.parseBoolean(reader.getAttribute("enabled")), reader.getAttribute("host"),
                    Integer.parseInt(reader.getAttribute("port")), reader.getAttribute("user"), null);
            default ->
            {
                return false;
            }
        }
        return true;
    }

    protected abstract ConnectionInfoNode createNode(String nodeName);
}
