/*
 * Holds a MongoDB connection's settings on top of ConnectionInfo. Where the hosts are kept depends
 * on connectionKind: a standalone host, a sharded host list, or the inherited host list for other
 * kinds. Every instance field is listed by reflection in FIELDS, and copyValuesFrom and
 * contentEquals walk that list, so a new field is copied and compared without further code.
 * Timeouts are nullable Integers, null meaning the preference default, and they are exchanged as a
 * ConnectionOptions; openConnection always throws and points to ConnectionLoader.
 */
package app.utils.connman;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import t3.items.ItemType;
import t3.utils.certificates.CertificateValidation;
import t3.utils.connman.host.HostAddress;
import t3.utils.connman.tls.TlsProtocol;
import t3.utils.prefs.AppPreferences;

// A MongoDB connection: its hosts as its kind keeps them, its options and its SSL and authentication settings.
public class MongoConnectionInfo extends ConnectionInfo
{
    /**
     * The MongoDB default port, used when no port is given.
     */
    static final int DEFAULT_PORT = 27017;

    AuthMechanism authMechanism = AuthMechanism.DEFAULT;
    CertificateValidation certificateValidation = CertificateValidation.SYSTEM;
    String caCertificateFile = "";
    String clientCertificateFile = "";
    boolean sslEnabled;
    /**
     * It has no initial value, so a new connection starts with a null protocol.
     */
    TlsProtocol tlsProtocol;
    ConnectionStringFormat connectionFormat = ConnectionStringFormat.STANDARD;
    ConnectionKind connectionKind = ConnectionKind.STANDALONE;
    String replicaSetName = "";
    String srvReplicaSetName = "";
    ReadPreferenceOption readPreference = ReadPreferenceOption.DEFAULT;
    ReadPreferenceOption srvReadPreference = ReadPreferenceOption.DEFAULT;
    ReadPreferenceOption shardedReadPreference = ReadPreferenceOption.DEFAULT;
    /**
     * Used only while connectionKind is STANDALONE; sharded clusters use shardedHosts and other
     * kinds the inherited hosts.
     */
    HostAddress standaloneHost;
    List<HostAddress> shardedHosts = new ArrayList<>();
    Integer connectTimeout;
    Integer serverSelectionTimeout;
    boolean tunnelEnabled;

    // The fields above, stored, copied and compared one by one.
    static final List<Field> FIELDS = Arrays.stream(MongoConnectionInfo.class.getDeclaredFields())
            .filter(f -> !Modifier.isStatic(f.getModifiers())).toList();

    /**
     * Wraps reflective access so the field walks can run in lambdas; an IllegalAccessException
     * becomes an unchecked IllegalStateException.
     */
    static Object get(Field field, Object target)
    {
        try
        {
            return field.get(target);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static void put(Field field, Object target, Object value)
    {
        try
        {
            field.set(target, value);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String getCaCertificateFile()
    {
        return caCertificateFile;
    }

    public void setMembers(List<HostAddress> members)
    {
        // Takes a copy of the list, so later changes to the argument are not seen.
        hosts = new ArrayList<>(members);
    }

    public void setMultiHost(String host, int port)
    {
        setPrimaryHost(new HostAddress(host, port));
    }

    public void setSingleHost(String host, String port)
    {
        // A null host changes nothing, and a null or blank port gives 27017. Otherwise the port is
        // trimmed and parsed, so " 27018 " gives 27018 and a non-number throws
        // NumberFormatException.
        if (host != null)
            setPrimaryHost(new HostAddress(host, port == null || port.isBlank() ? DEFAULT_PORT : Integer.parseInt(port.trim())));
    }

    public void setReadPreference(ReadPreferenceOption readPreference)
    {
        this.readPreference = readPreference;
    }

    public ConnectionOptions getOptions()
    {
        return new ConnectionOptions(connectTimeout, serverSelectionTimeout);
    }

    public void setOptions(ConnectionOptions options)
    {
        // A null field is stored as null, which puts that option back to the default.
        connectTimeout = options.connectTimeout();
        serverSelectionTimeout = options.serverSelectionTimeout();
    }

    public void setStandaloneHost(HostAddress host)
    {
        standaloneHost = host;
    }

    public void clearHosts()
    {
        // Only the inherited list is cleared; standaloneHost and shardedHosts keep their values.
        hosts.clear();
    }

    public void setShardedHosts(List<HostAddress> hosts)
    {
        shardedHosts = new ArrayList<>(hosts);
    }

    // Its own connect timeout, 0 while it takes the default.
    public int getConnectTimeout()
    {
        // A connection on the default returns 0 here, not the preference value;
        // getDefaultConnectTimeout gives that value.
        return connectTimeout == null ? 0 : connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout)
    {
        // Any value set here, 0 included, counts as custom afterwards, because the field is then
        // non-null.
        this.connectTimeout = connectTimeout;
    }

    public static int getDefaultConnectTimeout()
    {
        return AppPreferences.getInstance().getDefaultOptions().connectTimeout();
    }

    public void setTunnelEnabled(boolean tunnelEnabled)
    {
        this.tunnelEnabled = tunnelEnabled;
    }

    // The hosts to reach, as the connection's kind keeps them.
    public List<HostAddress> getConnectionHosts()
    {
        return switch (connectionKind)
        {
            case STANDALONE -> standaloneHost == null ? List.of() : List.of(standaloneHost);
            // The field itself is returned, so changing the returned list changes the connection's
            // sharded hosts.
            case SHARDED_CLUSTER -> shardedHosts;
            default -> getHosts();
        };
    }

    // Sets the first of the hosts that its kind keeps: the host that the connection dialog edits.
    void setFirstHost(HostAddress host)
    {
        // The list is picked before the kind is checked, but a STANDALONE connection never uses
        // it. An empty list gets the host appended; otherwise only entry 0 is replaced and the
        // other hosts stay.
        List<HostAddress> list = connectionKind == ConnectionKind.SHARDED_CLUSTER ? shardedHosts : hosts;
        if (connectionKind == ConnectionKind.STANDALONE)
            standaloneHost = host;
        else if (list.isEmpty())
            list.add(host);
        else
            list.set(0, host);
    }

    @Override
    public String getDescription()
    {
        // Joins the display names with ", ", so a connection without hosts gives an empty string.
        return getConnectionHosts().stream().map(HostAddress::getDisplayName).collect(Collectors.joining(", "));
    }

    @Override
    public DatabaseConnection openConnection() throws ConnectionException
    {
        throw new ConnectionException("A MongoDB connection is loaded through ConnectionLoader", null);
    }

    @Override
    public ItemType getType()
    {
        return ItemType.MONGO_CONNECTION;
    }

    @Override
    public String getSubtypeName()
    {
        return connectionKind.name();
    }

    @Override
    public MongoConnectionInfo copyItem()
    {
        // Copies every value except passwords into a fresh instance, then gives the copy the same
        // key.
        MongoConnectionInfo copy = (MongoConnectionInfo) new MongoConnectionInfo().copyValuesFrom(this, false);
        copy.setKey(getKey());
        return copy;
    }

    @Override
    public ConnectionInfo copyValuesFrom(ConnectionInfo that, boolean doPasswords)
    {
        super.copyValuesFrom(that, doPasswords);
        // The argument must be a MongoConnectionInfo, or Field.get throws
        // IllegalArgumentException. Lists such as shardedHosts are copied into new ArrayLists so
        // the two infos do not share them, while other values, HostAddress objects included, are
        // shared.
        FIELDS.forEach(f -> put(f, this, get(f, that) instanceof List<?> list ? new ArrayList<>(list) : get(f, that)));
        return this;
    }

    @Override
    public boolean contentEquals(Object o)
    {
        // Each field is compared with Objects.equals, so lists match when their elements are equal
        // in the same order.
        return o instanceof MongoConnectionInfo && super.contentEquals(o) && FIELDS.stream().allMatch(f -> Objects.equals(get(f, this), get(f, o)));
    }
}
