/*
 * A marker interface: it declares no methods for implementers to provide.
 */
package app.utils.connman;

public interface ResourceWatcher
{}
