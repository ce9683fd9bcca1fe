/*
 * Maps each TLS version choice to the protocol name string Java's SSLContext uses.
 */
package t3.utils.connman.tls;

import java.util.Arrays;

public enum TlsProtocol
{
    TLS("TLS"), TLS_1_2("TLSv1.2"), TLS_1_3("TLSv1.3");

    private final String protocol;

    TlsProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public static TlsProtocol fromProtocol(String protocol)
    {
        // An unknown or null name falls back to plain TLS.
        return Arrays.stream(values()).filter(p -> p.protocol.equals(protocol)).findFirst().orElse(TLS);
    }
}
