package t3.sqlnosql.connection;

import app.utils.connman.ConnectionDescriptor;
import app.utils.connman.ConnectionInfoNode;

/**
 * A node holding the {@link SqlConnectionInfo} that
 * {@link SqlConnectionConverter} reads.
 *
 * @see SqlConnectionConverter
 * @see ConnectionDescriptor
 */
public class SqlConnectionNode
	extends ConnectionInfoNode
{
	private final SqlConnectionInfo data;
	final SqlConnectionConverter converter;
	/**
	 * Every node starts with a fresh SqlConnectionInfo that the converter's readField fills in.
	 */
	public SqlConnectionNode(SqlConnectionConverter converter, String nodeName)
	{
        super(converter, nodeName);
        this.data = new SqlConnectionInfo();
        this.converter = converter;
	}

	@Override
	public ConnectionDescriptor getData()
	{
		return data;
	}

	/**
	 * Only the base state is reset; the data object is kept with its values.
	 */
	@Override
	public void reset()
	{
		super.reset();
	}
}
