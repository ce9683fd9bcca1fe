/*
 * Tests how stored MongoDB connection settings are upgraded and read back, and how loading behaves
 * against a MongoServer started through MongoStandIn. migrate writes an XML file claiming an older
 * version and reads it through SettingsRepository. It then checks that the file was rewritten at
 * version 39 and reads back equal; the first test asserts how the old fields map to the new ones.
 * load runs ConnectionLoadTask on its own thread and pumps the SWT event loop until a callback
 * stores the outcome.
 */
package app.utils.connman;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.utils.AppInfo;
import t3.utils.certificates.CertificateValidation;
import t3.utils.connman.host.HostAddress;
import t3.utils.connman.tls.TlsProtocol;

class MongoConnectionsTest
{
    /**
     * Every test writes this one file before reading it, so the tests do not depend on each
     * other's leftovers.
     */
    final File file = new File(AppInfo.getDataFolder(), "mongo-connection.xml");

    MongoConnectionInfo migrate(int version, String elements) throws Exception
    {
        // Each call writes a fresh random id, so no two migrated files share one.
        Files.writeString(file.toPath(), "<MCI version=\"" + version + "\"><id>" + UUID.randomUUID() + "</id>" + elements + "</MCI>");
        MongoConnectionInfo info = (MongoConnectionInfo) new SettingsRepository().read(file);
        // Reading must persist the upgrade: afterwards the file starts with the current version,
        // 39, so a later read does not migrate again.
        assertTrue(Files.readString(file.toPath()).startsWith("<MCI version=\"39\">"));
        // A second read of the rewritten file must give equal content, so the upgrade is stable
        // when applied to its own output.
        assertTrue(info.contentEquals(new SettingsRepository().read(file)));
        return info;
    }

    @Test
    void olderSettingsAreUpgradedAsTheyAreReadAndStoredBack() throws Exception
    {
        // Version 6: several hosts plus a replica set name give REPLICA_SET, and "a:1,b:2" splits
        // into two host entries; with preferPrimary true, the preference comes from
        // primaryReadPreference, NEAREST.
        MongoConnectionInfo replicaSet = migrate(6, "<multipleHostsEnabled>true</multipleHostsEnabled><preferPrimary>true</preferPrimary>"
                + "<primaryReadPreference>NEAREST</primaryReadPreference><hostStrings>a:1,b:2</hostStrings><replicaSetName>rs</replicaSetName>");
        assertEquals(List.of(new HostAddress("a", 1), new HostAddress("b", 2)), replicaSet.getConnectionHosts());
        assertEquals(ConnectionKind.REPLICA_SET, replicaSet.connectionKind);
        assertEquals(ReadPreferenceOption.NEAREST, replicaSet.readPreference);
        // No timeout was stored here, and 20000 is expected.
        assertEquals(20000, replicaSet.getConnectTimeout());

        // Version 10: a single host and port give STANDALONE; x509Enabled maps to X509 auth with
        // TLS on, protocol TLS and certificate validation ACCEPT_ANY.
        MongoConnectionInfo x509 = migrate(10, "<singleHost>h</singleHost><singlePort>27018</singlePort><x509Enabled>true</x509Enabled>"
                + "<caCertificateFile>/ca.pem</caCertificateFile>");
        assertEquals(ConnectionKind.STANDALONE, x509.connectionKind);
        assertEquals(List.of(new HostAddress("h", 27018)), x509.getConnectionHosts());
        // getHosts stays empty while getConnectionHosts returns the standalone host, so the two
        // must not be confused.
        assertTrue(x509.getHosts().isEmpty());
        assertEquals(AuthMechanism.X509, x509.authMechanism);
        assertTrue(x509.sslEnabled);
        assertEquals(TlsProtocol.TLS, x509.tlsProtocol);
        assertEquals(CertificateValidation.ACCEPT_ANY, x509.certificateValidation);

        // Version 12 with clusterMode MULTIPLE but only multiHost "m" still yields STANDALONE, and
        // port 27017 is filled in.
        MongoConnectionInfo sharded = migrate(12, "<clusterMode>MULTIPLE</clusterMode><preferPrimary>false</preferPrimary>"
                + "<secondaryReadPreference>SECONDARY</secondaryReadPreference><multiHost>m</multiHost>");
        assertEquals(ConnectionKind.STANDALONE, sharded.connectionKind);
        assertEquals(List.of(new HostAddress("m", 27017)), sharded.getConnectionHosts());
        // Version 27: repeated host elements give SHARDED_CLUSTER; readPreference moves to
        // shardedReadPreference, and the general readPreference stays DEFAULT.
        sharded = migrate(27, "<host>s1:1</host><host>s2:2</host><readPreference>SECONDARY</readPreference>");
        assertEquals(ConnectionKind.SHARDED_CLUSTER, sharded.connectionKind);
        assertEquals(List.of(new HostAddress("s1", 1), new HostAddress("s2", 2)), sharded.getConnectionHosts());
        assertEquals(ReadPreferenceOption.SECONDARY, sharded.shardedReadPreference);
        assertEquals(ReadPreferenceOption.DEFAULT, sharded.readPreference);

        // An SRV format gives DNS_SEEDLIST and moves the replica set name and read preference into
        // the srv fields, leaving replicaSetName empty; a stored timeout of 0 becomes 20000.
        MongoConnectionInfo srv = migrate(27, "<connectionFormat>SRV</connectionFormat><replicaSetName>rs</replicaSetName>"
                + "<readPreference>SECONDARY</readPreference><connectTimeout>0</connectTimeout>");
        assertEquals(ConnectionKind.DNS_SEEDLIST, srv.connectionKind);
        assertEquals("rs", srv.srvReplicaSetName);
        assertEquals("", srv.replicaSetName);
        assertEquals(ReadPreferenceOption.SECONDARY, srv.srvReadPreference);
        assertEquals(20000, srv.getConnectTimeout());
        // Even from version 38, a stored 10000 comes back as 20000.
        assertEquals(20000, migrate(38, "<connectTimeout>10000</connectTimeout>").getConnectTimeout());
    }

    @Test
    void aStoredConnectionIsReadBack() throws Exception
    {
        MongoConnectionInfo info = new MongoConnectionInfo();
        info.setName("stored");
        // The round trip covers a standalone host, options, TLS 1.3 and a client certificate path.
        info.setStandaloneHost(new HostAddress("127.0.0.1", 27099));
        info.setOptions(new ConnectionOptions(1234, null));
        info.sslEnabled = true;
        info.tlsProtocol = TlsProtocol.TLS_1_3;
        info.clientCertificateFile = "/certs/client.p12";
        new SettingsRepository().write(info, file);
        MongoConnectionInfo read = (MongoConnectionInfo) new SettingsRepository().read(file);
        assertTrue(info.contentEquals(read));
        // The id is checked on its own as well as through contentEquals, so the stored identity
        // must survive too.
        assertEquals(info.getId(), read.getId());
    }

    @Test
    void loadingListsTheDatabasesAndCollectionsOrReportsAnUnreachableHost() throws Exception
    {
        MongoServer server = MongoStandIn.start(0);
        MongoConnectionInfo info = new MongoConnectionInfo();
        // The port comes from the running server's bound address.
        info.setStandaloneHost(new HostAddress("127.0.0.1", server.getLocalAddress().getPort()));
        info.setOptions(new ConnectionOptions(500, 500));
        // A client created directly seeds the data; it is closed before the server shuts down.
        try (MongoClient client = ConnectionLoader.createClient(info))
        {
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 1));
            client.getDatabase("shop").getCollection("customers").insertOne(new Document("n", 1));
            client.getDatabase("hr").getCollection("staff").insertOne(new Document("n", 1));
            // Names map to sorted lists: "customers" comes before "orders" despite the insertion
            // order. Map.of equality ignores the order of the databases but not the order within
            // each list.
            assertEquals(Map.of("hr", List.of("staff"), "shop", List.of("customers", "orders")), ((LoadResult) load(info)).databases());
        }
        finally
        {
            // Shut down in finally so that the server stops even if an assertion fails; the same
            // info then points at a closed port.
            server.shutdownNow();
        }
        // With the server gone, loading must end in onError, making the outcome the exception
        // itself.
        assertInstanceOf(ConnectionLoadException.class, load(info));
    }

    static Object load(MongoConnectionInfo info)
    {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        // A one-element array lets the anonymous callback store the result, because captured
        // locals must be effectively final.
        Object[] outcome = new Object[1];
        new Thread(new ConnectionLoadTask(new ConnectionLoader(), shell, info, new LoadCallback()
        {
            @Override
            public void onLoaded(LoadResult result)
            {
                outcome[0] = result;
            }

            @Override
            public void onError(ConnectionLoadException e)
            {
                outcome[0] = e;
            }
        }, null)).start();
        // The UI thread keeps dispatching so that any work the task posts to the display can run,
        // and it sleeps while the queue is empty; the loop ends once either callback has run.
        while (outcome[0] == null)
            if (!display.readAndDispatch())
                display.sleep();
        // The shell handed to the task is disposed only after the outcome has arrived.
        shell.dispose();
        return outcome[0];
    }
}
