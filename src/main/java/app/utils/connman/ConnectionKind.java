/*
 * Topology of a MongoDB connection; DNS_SEEDLIST makes ConnectionLoader use an SRV host.
 */
package app.utils.connman;

public enum ConnectionKind
{
    STANDALONE, REPLICA_SET, SHARDED_CLUSTER, DNS_SEEDLIST
}
