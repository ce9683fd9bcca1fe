package t3.utils;

/** A licensed feature of the connections; each comes with the full edition. */
public enum Feature
{
    ORACLE_DB("Connecting to Oracle Database"), SYBASE_DB("Connecting to Sybase Database"), SQL_IMPORT("SQL import"),
    READ_ONLY_LOCK("Read-only connections");

    final String title;

    Feature(String title)
    {
        this.title = title;
    }
}
