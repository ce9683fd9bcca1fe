/*
 * Reads and writes a settings file through an XStream instance with a converter for
 * MongoConnectionInfo, written under the root element MCI. read checks the root's version
 * attribute. Current files deserialize directly, while older ones go through
 * ConnectionSettingsMigration, which calls back into readField for elements it does not hold
 * itself. The static field, set, decode and encode helpers turn each field to and from one text
 * element, and both the converter and the migration use them.
 */
package app.utils.connman;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import t3.utils.connman.host.HostAddress;
import t3.utils.connman.store.ConnectionFactory;

// Stores each MongoDB connection's settings as XML with their version, one element a field; settings of an older
// version are upgraded (ConnectionSettingsMigration) as they are read, and stored back.
public class SettingsRepository implements ConnectionFactory
{
    public static final int VERSION = 39;

    private final XStream xstream = new XStream(new DomDriver());
    private final Converter converter = new Converter();

    public SettingsRepository()
    {
        // Lets MongoConnectionInfo through XStream's type security so fromXML can build it.
        xstream.allowTypes(new Class[] { MongoConnectionInfo.class });
        xstream.registerConverter(converter);
        xstream.alias("MCI", MongoConnectionInfo.class);
    }

    static HierarchicalStreamReader reader(String text)
    {
        return new DomDriver().createReader(new StringReader(text));
    }

    @Override
    public ConnectionInfo read(File file) throws IOException
    {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        // A missing version attribute makes parseInt throw NumberFormatException, which read
        // passes on; version 39 or higher skips migration.
        if (Integer.parseInt(reader(text).getAttribute("version")) >= VERSION)
            return (ConnectionInfo) xstream.fromXML(text);
        ConnectionSettingsMigration migration = new ConnectionSettingsMigration(this, text);
        migration.applyUpgrades();
        // Writing the upgraded settings back lets the next read take the direct path.
        write(migration.getSettings(), file);
        return migration.getSettings();
    }

    @Override
    public void write(ConnectionInfo info, File file) throws IOException
    {
        Files.writeString(file.toPath(), xstream.toXML(info), StandardCharsets.UTF_8);
    }

    // Reads one stored element into the settings as the current version stores it; false if it is none of theirs.
    boolean readField(HierarchicalStreamReader reader, ConnectionInfo info)
    {
        // The converter's node wraps the given settings, so the value lands in that object; no
        // unmarshalling context is passed.
        return converter.readField(reader.getNodeName(), reader, null, converter.node(info));
    }

    static Field field(Class<?> type, String name)
    {
        // Searches the class first and then its superclasses, so a subclass field hides a
        // same-named one above it; null when none matches.
        for (Class<?> c = type; c != null; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields())
                if (field.getName().equals(name))
                    return field;
        return null;
    }

    // Sets the field from its stored text; a value that does not fit is left out.
    static void set(Field field, Object target, String text)
    {
        try
        {
            MongoConnectionInfo.put(field, target, decode(text, field.getType()));
        }
        catch (RuntimeException e)
        {
            // For example, "abc" for an int field throws NumberFormatException and an unknown enum
            // name throws IllegalArgumentException; the field keeps its earlier value.
            Logger.warn(e, "cannot read the setting {}", field.getName());
        }
    }

    private static Object decode(String text, Class<?> type)
    {
        // An empty text gives no items, so an empty array or list rather than one empty element;
        // "a,b" gives ["a", "b"].
        List<String> items = text.isEmpty() ? List.of() : List.of(text.split(","));
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(text);
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(text);
        if (type.isEnum())
            return Enum.valueOf((Class) type, text);
        if (type == UUID.class)
            return UUID.fromString(text);
        if (type == HostAddress.class)
            return new HostAddress(text);
        if (type == String[].class)
            return items.toArray(String[]::new);
        if (type == HostAddress[].class)
            return items.stream().map(HostAddress::new).toArray(HostAddress[]::new);
        // A List field is read as host addresses; any type not matched above receives the text as
        // it is.
        return type == List.class ? new ArrayList<>(items.stream().map(HostAddress::new).toList()) : text;
    }

    private static String encode(Object value)
    {
        // A list is written as its encoded items joined with commas, the form decode splits again.
        // Other values use String.valueOf, so an enum reads back through Enum.valueOf only while
        // its toString is the constant's name.
        return value == null ? null : value instanceof HostAddress host ? host.getDisplayName()
                : value instanceof List<?> list ? list.stream().map(SettingsRepository::encode).collect(Collectors.joining(","))
                : String.valueOf(value);
    }

    private static class Converter extends ConnectionInfoConverter
    {
        @Override
        public boolean canConvert(Class type)
        {
            return type == MongoConnectionInfo.class;
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
        {
            // The version goes first as an attribute so that read can check it before
            // deserializing.
            writer.addAttribute("version", String.valueOf(VERSION));
            super.marshal(source, writer, context);
            MongoConnectionInfo.FIELDS.forEach(f -> node(writer, f.getName(), encode(MongoConnectionInfo.get(f, source))));
        }

        @Override
        protected boolean readField(String nodeName, HierarchicalStreamReader reader, UnmarshallingContext context,
                ConnectionInfoNode node)
        {
            // Base fields are tried first, and the rest map by element name to MongoConnectionInfo
            // fields through reflection.
            if (super.readField(nodeName, reader, context, node))
                return true;
            Field field = field(MongoConnectionInfo.class, nodeName);
            if (field != null)
                set(field, node.getData(), reader.getValue());
            // True whenever such a field exists, even if its value failed to decode, so the
            // migration logs no unknown setting for it.
            return field != null;
        }

        @Override
        protected ConnectionInfoNode createNode(String nodeName)
        {
            return node(new MongoConnectionInfo());
        }

        ConnectionInfoNode node(ConnectionInfo info)
        {
            return new ConnectionInfoNode(this, "MCI")
            {
                @Override
                public ConnectionDescriptor getData()
                {
                    return info;
                }
            };
        }
    }
}
