package app.utils.connman;

/** The kind of connections a manager dialog lists. */
public enum ConnectionType
{
    OTHER
}
