/*
 * Type of the data that a ConnectionInfoNode yields.
 */
package app.utils.connman;

public interface ConnectionDescriptor
{}
