package app.utils.connman;

/** What a connection tree hands out for a connection. */
public interface ConnectionDescriptor
{}
