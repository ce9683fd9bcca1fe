/*
 * SQL-specific connection settings on top of ConnectionInfo: format, database or schema, service
 * name, role, certificate trust and custom driver properties. The copy constructor, duplicate,
 * copyValuesFrom and copyItem all go through copyFrom. For Oracle the database value counts as
 * sensitive data: it is read from SensitiveDataStore unless sensitive data is kept inline, saved
 * there with the rest, and cleared along with it. Descriptions come from a DescriptionVisitor over
 * the format, and connections from the format's connection builder.
 */
package t3.sqlnosql.connection;

import com.google.common.base.Strings;
import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.driver.SqlConnectionBuilder;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionInfo;
import app.utils.connman.DatabaseConnection;
import app.utils.connman.ConnectionRegistry;
import app.utils.connman.SensitiveDataStore;

public final class SqlConnectionInfo extends ConnectionInfo
{
	protected SqlFormat format = SqlFormat.MYSQL;
	protected String database = "";
	protected String serviceName = "";
	/**
	 * Kept as a string and converted through OracleRole in getRole and setRole.
	 */
	protected String role = "";
	protected Boolean trustServerCertificate = false;
	/**
	 * Custom driver properties; getProperties hands out this map itself, and the dialog adds and
	 * removes entries on it directly.
	 */
	Map properties = new HashMap<>();

	/**
	 * Holds this object, so each description reflects the values current at call time.
	 */
	protected final t3.sqlnosql.SqlFormatVisitor descriptionVisitor = new DescriptionVisitor( this );

	public SqlConnectionInfo()
	{
	}

	public SqlConnectionInfo( SqlConnectionInfo other )
	{
		// A null or non-SQL source fails with IllegalArgumentException, because the instanceof
		// check in copyFrom is false.
		copyFrom( other, true );
	}

	// --------------------
	// -  XML Persistence
	// --------------------

	public static void registerConverters( XStream stream )
	{
		stream.registerConverter( new SqlConnectionConverter() );
		// Stored XML uses the short element name "SCI" for this class.
		stream.aliasType( "SCI", SqlConnectionInfo.class );
	}

	public SqlConnectionInfo copyFrom( ConnectionInfo that, boolean trueCopy )
	{
		if( that instanceof SqlConnectionInfo )
		{
			super.copyValuesFrom( that, trueCopy );
			SqlConnectionInfo other = (SqlConnectionInfo)that;

			this.format = other.format;
			// Read through the source's getter, so for an Oracle source without inline sensitive
			// data the value comes from the store entry under the source's key.
			this.setDatabase( other.getDatabase() );
			this.serviceName = other.serviceName;
			this.role = other.role;
			// A new map, so later edits to the copy's properties leave the source's map unchanged;
			// the values themselves are shared.
			this.properties = new HashMap<>( other.properties );
			// A null flag on the source becomes false here.
			this.trustServerCertificate = other.trustServerCertificate != null && other.trustServerCertificate;

			return this;
		}
		else
		{
			throw new IllegalArgumentException( "Can only copy from a SqlConnectionInfo" );
		}
	}

	public SqlConnectionInfo duplicate()
	{
		SqlConnectionInfo rv = new SqlConnectionInfo();
		rv.copyFrom( this, false );
		// Unlike the copy constructor, the duplicate also keeps the key, so it reads the same
		// sensitive-store entries.
		rv.setKey( this.getKey() );

		return rv;
	}

	// --------------------
	// -  Public methods
	// --------------------

	public SqlConnectionBuilder connectionBuilder( ConnectionRegistry connectionsRegistry )
	{
		// The format picks the builder type; connect passes a null registry.
		return format.createConnectionBuilder()
			.withConnectionInfo( this )
			.withRegistry( connectionsRegistry );
	}

	public void setHost( t3.utils.connman.host.HostAddress host )
	{
		super.setPrimaryHost( host );
	}

	public t3.utils.connman.host.HostAddress getHost()
	{
		// Returns null when the list is empty and otherwise its first entry.
		List<t3.utils.connman.host.HostAddress> list = getHosts();
		if( list.isEmpty() )
		{
			return null;
		}

		return list.get( 0 );
	}

	public String getDatabase()
	{
		// For Oracle without inline sensitive data the store entry wins; if the store returns null
		// or "", the field is used, so an empty store entry and a field of "HR" give "HR".
		if( format.isOracle() && !inlineSensitiveData )
		{
			String dbname = SensitiveDataStore.INSTANCE.getDatabase( getKey() );
			if( dbname == null || dbname.isEmpty() )
			{
				dbname = this.database;
			}
			return dbname;
		}

		return this.database;
	}

	public void setDatabase( String databaseName )
	{
		this.database = databaseName;
	}

	public String getServiceName()
	{
		return this.serviceName;
	}

	public void setServiceName( String serviceName )
	{
		this.serviceName = serviceName;
	}

	public SqlFormat getFormat()
	{
		return format;
	}

	public void setFormat( SqlFormat format )
	{
		this.format = format;
	}

	public OracleRole getRole()
	{
		return OracleRole.fromRoleString( role );
	}

	public void setRole( OracleRole role )
	{
		// A null role throws a NullPointerException here.
		this.role = role.toRoleString();
	}

	public Map getProperties()
	{
		return properties;
	}

	public void setProperties( Map properties )
	{
		// A null argument is ignored and the current map kept; any other map is stored as given,
		// not copied.
		if( properties != null )
		{
			this.properties = properties;
		}
	}

	public boolean isTrustServerCertificate()
	{
		return trustServerCertificate;
	}

	public void setTrustServerCertificate( boolean trustServerCertificate )
	{
		this.trustServerCertificate = trustServerCertificate;
	}

	// --------------------
	// -  ConnectionInfo hooks
	// --------------------

	@Override
	public boolean hasSensitiveData()
	{
		boolean result = super.hasSensitiveData();
		// for Oracle the schema/user is kept with the sensitive data
		if( format.isOracle() )
		{
			// For Oracle a non-empty database value alone counts as sensitive data.
			result = result || !Strings.isNullOrEmpty( this.getDatabase() );
		}

		return result;
	}

	@Override
	public void clearSensitiveData()
	{
		super.clearSensitiveData();
		if( format.isOracle() )
		{
			setDatabase( "" );
		}
	}

	@Override
	protected void storeSensitiveData()
	{
		super.storeSensitiveData();
		if( format.isOracle() )
		{
			// Stores the Oracle database value under this key, where getDatabase will find it
			// later.
			SensitiveDataStore.INSTANCE.setDatabase( this.getKey(), this.getDatabase() );
		}
	}

	@Override
	protected void copySensitiveData( ConnectionInfo that )
	{
		super.copySensitiveData( that );
		if( that instanceof SqlConnectionInfo )
		{
			SqlConnectionInfo other = (SqlConnectionInfo)that;
			if( format.isOracle() )
			{
				// Reads the other object's field directly, not its getter, so no store lookup
				// happens, and only when this object's format is Oracle.
				this.setDatabase( other.database );
			}
		}
	}

	@Override
	public String getDescription()
	{
		// DescriptionVisitor returns Strings for every format, which makes the cast hold.
		return (String)format.visit( descriptionVisitor );
	}

	public t3.sqlnosql.driver.SqlConnection connect() throws ConnectionException
	{
		return connectionBuilder( null ).build();
	}

	// --------------------
	// -  Overrides
	// --------------------

	@Override
	public String toString()
	{
		return "[" + getName() + "]";
	}

	@Override
	public boolean contentEquals( Object o )
	{
		if( this == o )
		{
			return true;
		}
		if( o instanceof SqlConnectionInfo )
		{
			SqlConnectionInfo that = (SqlConnectionInfo)o;
			if( !super.contentEquals( o ) )
			{
				return false;
			}

			// Compares the raw database field, not getDatabase, so a value held only in the
			// sensitive store takes no part in equality.
			return this.format == that.format
				&& Objects.equals( this.database, that.database )
				&& Objects.equals( this.serviceName, that.serviceName )
				&& Objects.equals( this.role, that.role )
				&& Objects.equals( this.trustServerCertificate, that.trustServerCertificate )
				&& Objects.equals( this.properties, that.properties );
		}
		return false;
	}

	// --------------------
	// -  Item
	// --------------------

	@Override
	public t3.items.ItemType getType()
	{
		return t3.items.ItemType.SQL_CONNECTION;
	}

	@Override
	public String getSubtypeName()
	{
		return getFormat().name();
	}

	// --------------------
	// -  Connection
	// --------------------

	@Override
	public DatabaseConnection openConnection() throws ConnectionException
	{
		return connect();
	}

	@Override
	public ConnectionInfo copyValuesFrom( ConnectionInfo connectionInfo, boolean doPasswords )
	{
		// The doPasswords flag is passed on as copyFrom's trueCopy, and a source that is not
		// SqlConnectionInfo throws IllegalArgumentException.
		return this.copyFrom( connectionInfo, doPasswords );
	}

	@Override
	public t3.items.Item copyItem()
	{
		// Goes through duplicate, so the copied item keeps this item's key.
		return duplicate();
	}
}
