package app.utils.connman;

/** Where a connection attempt registers what it opens, so that cancelling it closes them. */
public interface ConnectionRegistry
{
    void register(AutoCloseable resource);
}
