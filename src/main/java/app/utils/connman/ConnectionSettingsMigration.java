/*
 * Brings connection settings stored in an older format up to date in a MongoConnectionInfo. Legacy
 * values sit in the protected fields, and applyUpgrades copies them into the settings object
 * through a chain of version checks in ascending order. Later steps read what earlier steps wrote:
 * parsed hosts feed the members of a MULTIPLE cluster, and the host list and replica set name then
 * decide the connection kind. getSettings returns the same object throughout, so it holds migrated
 * values only after applyUpgrades has run.
 */
package app.utils.connman;

import com.mongodb.connection.ClusterConnectionMode;

import java.util.ArrayList;
import java.util.Arrays;

import org.pmw.tinylog.Logger;

import t3.utils.Licensing;
import t3.utils.certificates.CertificateValidation;
import t3.utils.connman.host.HostAddress;
import t3.utils.connman.tls.TlsProtocol;
import t3.utils.prefs.AppPreferences;

public class ConnectionSettingsMigration extends VersionedConnectionSettings
{

    private final MongoConnectionInfo settings = new MongoConnectionInfo();
    protected boolean x509Enabled = false;
    protected ClusterConnectionMode clusterMode = ClusterConnectionMode.SINGLE;
    protected ReadPreferenceOption primaryReadPreference = null;
    protected ReadPreferenceOption secondaryReadPreference = null;
    protected Boolean preferPrimary = null;
    protected String[] hostStrings = null;
    protected Boolean multipleHostsEnabled = null;
    protected String singleHost = null;
    protected String singlePort = null;
    protected String multiHost = null;
    protected Integer multiPort = null;
    protected HostAddress[] hosts = null;

    final SettingsRepository owner;

    public ConnectionSettingsMigration(SettingsRepository owner, String connSettings)
    {
        super(owner, connSettings);
        this.owner = owner;
    }

    @Override
    public ConnectionInfo getSettings()
    {
        return settings;
    }

    @Override
    public void applyUpgrades()
    {
        // The inherited upgrades run first, before any of the version steps below.
        super.applyUpgrades();

        // For versions 6 and 7, each host string is parsed into a HostAddress. A string that fails
        // to parse is logged and dropped, so three strings with one bad entry give two hosts.
        if (6 == version || 7 == version)
        {
            if (hostStrings != null)
            {
                ArrayList<HostAddress> hostList = new ArrayList<>();
                for (String host : hostStrings)
                {
                    try
                    {
                        hostList.add(new HostAddress(host));
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                }
                hosts = hostList.toArray(new HostAddress[hostList.size()]);
            }
        }

        // Only a stored flag that is true switches to MULTIPLE; a null or false flag keeps the
        // SINGLE default.
        if (version < 9)
        {
            if (multipleHostsEnabled != null && multipleHostsEnabled)
            {
                clusterMode = ClusterConnectionMode.MULTIPLE;
            }
        }

        if (version < 11)
        {
            if (x509Enabled)
            {
                settings.authMechanism = AuthMechanism.X509;
            }
        }

        // The order matters here. A non-empty CA file first selects FROM_FILE, and without a full
        // edition license FROM_FILE is then lowered to ACCEPT_ANY. X.509 authentication, possibly
        // set in the step above, turns SSL on.
        if (version < 13)
        {
            if (!settings.getCaCertificateFile().isEmpty())
            {
                settings.certificateValidation = CertificateValidation.FROM_FILE;
            }
            if (CertificateValidation.FROM_FILE.equals(settings.certificateValidation)
                    && !Licensing.getLicense().isFullEdition())
            {
                settings.certificateValidation = CertificateValidation.ACCEPT_ANY;
            }
            if (AuthMechanism.X509.equals(settings.authMechanism))
            {
                settings.sslEnabled = true;
            }
        }

        if (version < 14)
        {
            switch (clusterMode)
            {
                case MULTIPLE:
                    // Members are copied from the parsed hosts only when preferPrimary is true.
                    // Otherwise the stored multiHost is used, with DEFAULT_PORT when no multi port
                    // was stored.
                    if (null != preferPrimary && preferPrimary && null != hosts)
                    {
                        settings.setMembers(new ArrayList<>(Arrays.asList(hosts)));
                    }
                    else
                    {
                        if (null != multiHost)
                        {
                            settings.setMultiHost(multiHost, (null == multiPort) ? MongoConnectionInfo.DEFAULT_PORT : multiPort);
                        }
                    }
                    break;
                case SINGLE:
                    settings.setSingleHost(singleHost, singlePort);
                    break;
                default:
                    break;
            }
            // preferPrimary true selects primaryReadPreference, and false selects
            // secondaryReadPreference. A null preferPrimary, or a missing matching preference,
            // falls back to DEFAULT.
            if (null != preferPrimary && preferPrimary && null != primaryReadPreference)
            {
                settings.setReadPreference(primaryReadPreference);
            }
            else if (null != preferPrimary && !preferPrimary && null != secondaryReadPreference)
            {
                settings.setReadPreference(secondaryReadPreference);
            }
            else
            {
                settings.setReadPreference(ReadPreferenceOption.DEFAULT);
            }
        }

        if (version < 24)
        {
            settings.setOptions(AppPreferences.getInstance().getDefaultOptions());
        }

        if (version < 25)
        {
            settings.connectionFormat = ConnectionStringFormat.STANDARD;
        }

        // Versions below 25 were just set to STANDARD, so only versions 25 to 27 can take the SRV
        // branch. That branch moves the replica set name and read preference into their SRV fields
        // and blanks the originals. Without SRV, a replica set name gives REPLICA_SET and exactly
        // one host gives STANDALONE. Any other host count, zero included, gives SHARDED_CLUSTER,
        // with the read preference moved to its sharded field.
        if (version < 28)
        {
            if (settings.connectionFormat == ConnectionStringFormat.SRV)
            {
                settings.connectionKind = ConnectionKind.DNS_SEEDLIST;
                settings.srvReplicaSetName = settings.replicaSetName;
                settings.replicaSetName = "";
                settings.srvReadPreference = settings.readPreference;
                settings.readPreference = ReadPreferenceOption.DEFAULT;
            }
            else if (!settings.replicaSetName.isEmpty())
            {
                settings.connectionKind = ConnectionKind.REPLICA_SET;
            }
            else if (settings.getHosts().size() == 1)
            {
                settings.connectionKind = ConnectionKind.STANDALONE;
                settings.setStandaloneHost(settings.getHosts().get(0));
                settings.clearHosts();
            }
            else
            {
                settings.connectionKind = ConnectionKind.SHARDED_CLUSTER;
                settings.setShardedHosts(settings.getHosts());
                settings.clearHosts();
                settings.shardedReadPreference = settings.readPreference;
                settings.readPreference = ReadPreferenceOption.DEFAULT;
            }
        }

        // Only SSL-enabled settings that have no protocol get TLS; an existing protocol is kept.
        if (version < 30 && settings.sslEnabled)
        {
            if (settings.tlsProtocol == null)
            {
                settings.tlsProtocol = TlsProtocol.TLS;
            }
        }

        // Below version 38, a zero connect timeout becomes the default. At exactly version 38,
        // only a stored value of 10000 is replaced, so any other explicit timeout survives.
        if (version < 38)
        {
            if (settings.getConnectTimeout() == 0)
            {
                settings.setConnectTimeout(MongoConnectionInfo.getDefaultConnectTimeout());
            }
        }
        else if (version < 39)
        {
            if (settings.getConnectTimeout() == 10000)
            {
                settings.setConnectTimeout(MongoConnectionInfo.getDefaultConnectTimeout());
            }
        }

        // This runs for every version, so the tunnel flag always ends up equal to the SSH
        // settings' enabled state.
        settings.setTunnelEnabled(settings.getSshSettings().enabled());
    }
}
