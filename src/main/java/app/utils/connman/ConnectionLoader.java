/*
 * Builds MongoDB clients from a MongoConnectionInfo and lists a server's databases and
 * collections. createClient merges the connection's options with the preference defaults, and
 * chooses between an SRV host and a host list by connection kind. It adds SSL from sslContext when
 * SSL is enabled and an X.509 credential when that mechanism is chosen; load uses such a client
 * once and then closes it. Security and file errors while building SSL, and runtime errors while
 * listing, become ConnectionLoadException with the connection's name in the message.
 */
package app.utils.connman;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import t3.utils.certificates.CertificateValidation;
import t3.utils.connman.tls.TlsProtocol;
import t3.utils.prefs.AppPreferences;

// Connects to a MongoDB connection's hosts and lists its databases and their collections.
public class ConnectionLoader
{
    // The one way to a client for a connection: its hosts, options (or their defaults), SSL and X.509 settings.
    public static MongoClient createClient(MongoConnectionInfo info) throws ConnectionLoadException
    {
        // Options left unset on the connection take the application's default options.
        ConnectionOptions options = info.getOptions().withDefaults(AppPreferences.getInstance().getDefaultOptions());
        List<ServerAddress> hosts = info.getConnectionHosts().stream().map(h -> new ServerAddress(h.host(), h.port())).toList();
        MongoClientSettings.Builder settings = MongoClientSettings.builder()
                .applyToSocketSettings(b -> b.connectTimeout(options.connectTimeout(), TimeUnit.MILLISECONDS))
                .applyToClusterSettings(b ->
                {
                    b.serverSelectionTimeout(options.serverSelectionTimeout(), TimeUnit.MILLISECONDS);
                    // For a DNS seed list only the first host's name is used, as the SRV host, and
                    // its port is ignored.
                    if (info.connectionKind == ConnectionKind.DNS_SEEDLIST)
                        b.srvHost(hosts.get(0).getHost());
                    else
                        b.hosts(hosts).requiredReplicaSetName(info.replicaSetName.isEmpty() ? null : info.replicaSetName);
                });
        try
        {
            if (info.sslEnabled)
            {
                SSLContext context = sslContext(info);
                settings.applyToSslSettings(b -> b.enabled(true).context(context)
                        .invalidHostNameAllowed(info.certificateValidation == CertificateValidation.ACCEPT_ANY));
            }
        }
        catch (GeneralSecurityException | IOException e)
        {
            throw new ConnectionLoadException("The SSL settings of " + info.getName() + " cannot be used: " + e.getMessage(), e);
        }
        // Only X509 adds a credential in this method.
        if (info.authMechanism == AuthMechanism.X509)
            settings.credential(MongoCredential.createMongoX509Credential());
        return MongoClients.create(settings.build());
    }

    private static SSLContext sslContext(MongoConnectionInfo info) throws GeneralSecurityException, IOException
    {
        KeyManager[] keys = null;
        // An empty path means no client certificate, so keys stays null.
        if (!info.clientCertificateFile.isEmpty())
        {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // KeyStore.getInstance(File, char[]) works out the store type from the file itself.
            factory.init(KeyStore.getInstance(new File(info.clientCertificateFile), new char[0]), new char[0]);
            keys = factory.getKeyManagers();
        }
        TrustManager[] trust = null;
        if (info.certificateValidation == CertificateValidation.ACCEPT_ANY)
            trust = new TrustManager[] { new X509TrustManager()
            {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                {}

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                {}

                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    return new X509Certificate[0];
                }
            } };
        else if (info.certificateValidation == CertificateValidation.FROM_FILE)
            try (InputStream in = new FileInputStream(info.caCertificateFile))
            {
                // A fresh store, emptied by load with nulls, trusts just the one CA certificate
                // read from caCertificateFile, under the alias "ca".
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                store.load(null, null);
                store.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(store);
                trust = factory.getTrustManagers();
            }
        // Without a chosen protocol, plain TLS is requested. Null trust managers, as in modes
        // other than the two above, make init use the platform's default trust.
        SSLContext context = SSLContext.getInstance((info.tlsProtocol == null ? TlsProtocol.TLS : info.tlsProtocol).getProtocol());
        context.init(keys, trust, null);
        return context;
    }

    public LoadResult load(MongoConnectionInfo info) throws ConnectionLoadException
    {
        // Try-with-resources closes the client whether listing succeeds or fails.
        try (MongoClient client = createClient(info))
        {
            // TreeMap keeps the databases in name order, and each collection list is sorted as
            // well.
            Map<String, List<String>> databases = new TreeMap<>();
            // The driver connects lazily, so unreachable servers and timeouts surface here as
            // runtime exceptions.
            for (String name : client.listDatabaseNames())
                databases.put(name, client.getDatabase(name).listCollectionNames().into(new ArrayList<>()).stream().sorted().toList());
            return new LoadResult(info, databases);
        }
        catch (RuntimeException e)
        {
            // A ConnectionLoadException from createClient is checked and passes through unwrapped;
            // only runtime errors are wrapped here.
            throw new ConnectionLoadException("Cannot load " + info.getName() + ": " + e.getMessage(), e);
        }
    }
}
