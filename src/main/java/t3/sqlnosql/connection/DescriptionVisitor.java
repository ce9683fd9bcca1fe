/*
 * Builds the one-line description of a SQL connection that SqlConnectionInfo.getDescription
 * returns by visiting the connection's format. Every format but Oracle gets "username @ first
 * host", and Oracle gets "service name @ first host". Each result is read from the live connection
 * info at call time, and it is an empty string when there are no hosts.
 */
package t3.sqlnosql.connection;

import java.util.List;

class DescriptionVisitor implements t3.sqlnosql.SqlFormatVisitor
{
	/**
	 * Holds the info being described and is read on every call, so a description always shows the
	 * current values.
	 */
	final SqlConnectionInfo connectionInfo;

	DescriptionVisitor( SqlConnectionInfo connectionInfo )
	{
		this.connectionInfo = connectionInfo;
	}

	/**
	 * Only the first host counts: username "admin" with hosts displayed as "db1" and "db2" gives
	 * "admin @ db1".
	 */
	private String describe()
	{

		List<t3.utils.connman.host.HostAddress> hosts = connectionInfo.getHosts();
		if( hosts == null || hosts.isEmpty() )
		{
			return "";
		}

		return String.format( "%s @ %s"
			, connectionInfo.getUsername()
			, hosts.get( 0 ).getDisplayName()
			);
	}

	public String describeHost()
	{
		return describe();
	}

	public String describeShort()
	{
		return describe();
	}

	/**
	 * Same shape as describe, but with the service name in place of the username, so "orcl" on
	 * host "db1" gives "orcl @ db1".
	 */
	public String describeWithService()
	{
		List<t3.utils.connman.host.HostAddress> hosts = connectionInfo.getHosts();
		if( hosts == null || hosts.isEmpty() )
		{
			return "";
		}

		return String.format( "%s @ %s"
			, connectionInfo.getServiceName()
			, hosts.get( 0 ).getDisplayName()
			);
	}

	public String describeFull()
	{
		return describe();
	}

	public String describeLong()
	{
		return describe();
	}

	public String describeDetailed()
	{
		return describe();
	}

	@Override
	public Object visitMariaDb()
	{
		return describeDetailed();
	}

	@Override
	public Object visitSybase()
	{
		return describeLong();
	}

	@Override
	public Object visitPostgreSql()
	{
		return describeFull();
	}

	@Override
	public Object visitOracle()
	{
		return describeWithService();
	}

	@Override
	public Object visitSqlServer()
	{
		return describeShort();
	}

	@Override
	public Object visitMySql()
	{
		return describeHost();
	}
}
