/*
 * Serializes and deserializes SqlConnectionInfo with XStream. marshal writes the base fields
 * through the superclass and then six SQL-specific child nodes, and readField maps those node
 * names back onto the SqlConnectionInfo held by a SqlConnectionNode. createNode supplies the node
 * that readField fills, and node names the superclass handles are consumed before the SQL fields
 * are checked.
 */
package t3.sqlnosql.connection;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Map;

import t3.sqlnosql.SqlFormat;
import app.utils.connman.ConnectionInfoNode;
import app.utils.connman.ConnectionInfoConverter;

/**
 * XStream converter for {@link SqlConnectionInfo}.
 *
 * @see SqlConnectionInfo
 * @see SqlConnectionNode
 */
public class SqlConnectionConverter extends ConnectionInfoConverter
{
    protected SqlConnectionConverter() {
        super();
    }
    
    @Override
    @SuppressWarnings("rawtypes")
    public boolean canConvert(Class type)
    {
        // Only the exact class matches, so subclasses of SqlConnectionInfo are not handled by this
        // converter.
        return type.equals(SqlConnectionInfo.class);
    }
    
    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
    {
        SqlConnectionInfo descriptor = (SqlConnectionInfo) source;
        super.marshal(descriptor, writer, context);
        
        writer.startNode("database");
        // The database is written as raw text, whereas the other fields go through
        // context.convertAnother and so use the converters registered for their types.
        writer.setValue(descriptor.database);
        writer.endNode();
        
        writer.startNode("serviceName");
        context.convertAnother(descriptor.serviceName);
        writer.endNode();
        
        writer.startNode("sqlFormat");
        context.convertAnother(descriptor.format);
        writer.endNode();
        
        writer.startNode("role");
        context.convertAnother(descriptor.role);
        writer.endNode();
        
        writer.startNode("customProperties");
        context.convertAnother(descriptor.properties);
        writer.endNode();
        
        writer.startNode("trustServerCertificate");
        context.convertAnother(descriptor.trustServerCertificate);
        writer.endNode();
    }
    
	@Override
	protected boolean readField(
		final String nodeName,
		HierarchicalStreamReader reader,
		UnmarshallingContext context,
		ConnectionInfoNode node)
	{
		// Base fields take precedence: a name the superclass recognizes is never looked up here.
		if (super.readField(nodeName, reader, context, node))
			return true;
		
		SqlConnectionInfo descriptor = (SqlConnectionInfo) node.getData();
		switch (nodeName) {
		case "database":
			descriptor.database = reader.getValue();
			break;
		case "serviceName":
			descriptor.serviceName = reader.getValue();
			break;
		case "sqlFormat":
			descriptor.format = SqlFormat.fromString(reader.getValue());
			break;
		case "role":
			descriptor.role = reader.getValue();
			break;
		case "customProperties":
			@SuppressWarnings("unchecked")
			final Map<String, String> customProperties = (Map<String, String>) context.convertAnother(context, Map.class);
			descriptor.properties = customProperties;
			break;
		case "trustServerCertificate":
			// parseBoolean yields false for any text other than "true", ignoring case.
			descriptor.trustServerCertificate = Boolean
				.parseBoolean(reader.getValue());
			break;
		default:
			// Unrecognized names return false, so the node counts as not read.
			return false;
		}

		return true;
	}

	@Override
	protected ConnectionInfoNode createNode(String nodeName) {
		return newNode(nodeName);
	}

	/**
	 * Subclasses can override newNode to supply a different SqlConnectionNode subclass.
	 */
	protected SqlConnectionNode newNode(String nodeName) {
		return new SqlConnectionNode(this, nodeName);
	}
}
