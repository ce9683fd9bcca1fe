/*
 * How a connection authenticates; ConnectionLoader acts only on X509.
 */
package app.utils.connman;

public enum AuthMechanism
{
    DEFAULT, SHA1, X509
}
