/*
 * Accepts an AutoCloseable resource to be kept on record.
 */
package app.utils.connman;

public interface ConnectionRegistry
{
    void register(AutoCloseable resource);
}
