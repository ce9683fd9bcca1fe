/*
 * Its only constant, OTHER, is what the MongoDB manager's columns receive.
 */
package app.utils.connman;

public enum ConnectionType
{
    OTHER
}
