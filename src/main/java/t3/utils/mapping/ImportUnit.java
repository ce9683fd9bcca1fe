/*
 * Holds the settings for importing one migration unit: the MigrationUnit it reads, the database
 * and collection it writes to, how it inserts, and whether it takes part. The target names come
 * from the constructor and can be changed later through the setters.
 */
package t3.utils.mapping;

import t3.utils.export.InsertionMode;

/** One unit of a migration: its source and mapping, the target database and collection, how it writes and whether it runs. */
public class ImportUnit
{
    private final MigrationUnit migrationUnit;
    private String targetDatabase;
    private String targetCollection;
    /**
     * A new unit inserts and is included until a setter changes these defaults.
     */
    private InsertionMode insertionMode = InsertionMode.INSERT;
    private boolean included = true;

    public ImportUnit(MigrationUnit migrationUnit, String targetDatabase, String targetCollection)
    {
        this.migrationUnit = migrationUnit;
        this.targetDatabase = targetDatabase;
        this.targetCollection = targetCollection;
    }

    public MigrationUnit getMigrationUnit()
    {
        return migrationUnit;
    }

    public String getTargetDatabase()
    {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase)
    {
        this.targetDatabase = targetDatabase;
    }

    public String getTargetCollection()
    {
        return targetCollection;
    }

    public void setTargetCollection(String targetCollection)
    {
        this.targetCollection = targetCollection;
    }

    public InsertionMode getInsertionMode()
    {
        return insertionMode;
    }

    public void setInsertionMode(InsertionMode insertionMode)
    {
        this.insertionMode = insertionMode;
    }

    public boolean isIncluded()
    {
        return included;
    }

    /**
     * Reads the same field as isIncluded, so the two always return opposite values.
     */
    public boolean isExcluded()
    {
        return !included;
    }

    public void setIncluded(boolean included)
    {
        this.included = included;
    }
}
