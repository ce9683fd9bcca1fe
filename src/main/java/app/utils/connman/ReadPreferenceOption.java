/*
 * The read preference choices of a MongoDB connection, plus DEFAULT.
 */
package app.utils.connman;

public enum ReadPreferenceOption
{
    DEFAULT, PRIMARY, PRIMARY_PREFERRED, SECONDARY, SECONDARY_PREFERRED, NEAREST
}
