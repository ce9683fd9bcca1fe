/*
 * Stores each connection as UTF-8 XML through XStream. XStream records the concrete ConnectionInfo
 * subtype, so read rebuilds the same type that was written.
 */
package t3.utils.connman.store;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.thoughtworks.xstream.XStream;

import app.utils.connman.ConnectionInfo;
import t3.sqlnosql.connection.SqlConnectionInfo;

public class DefaultConnectionFactory implements ConnectionFactory
{
    private final XStream xstream = new XStream();

    public DefaultConnectionFactory()
    {
        // XStream refuses to create types it has not been allowed. Only classes in the t3 and app
        // packages and their subpackages can be created from a file.
        xstream.allowTypesByWildcard(new String[] { "t3.**", "app.**" });
        SqlConnectionInfo.registerConverters(xstream);
    }

    @Override
    public ConnectionInfo read(File file) throws IOException
    {
        return (ConnectionInfo) xstream.fromXML(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    @Override
    public void write(ConnectionInfo info, File file) throws IOException
    {
        Files.writeString(file.toPath(), xstream.toXML(info), StandardCharsets.UTF_8);
    }
}
