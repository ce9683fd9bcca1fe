/*
 * The two forms a MongoDB connection string can take: standard or SRV.
 */
package app.utils.connman;

public enum ConnectionStringFormat
{
    STANDARD, SRV
}
