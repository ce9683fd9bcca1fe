package t3.utils.mapping;

/** A field that takes the value of one source column; the column's SQL type is known once it is resolved. */
public class OneToOneMapping implements FieldMapping
{
    private final TargetField targetField;
    private String sourceName;
    private String sourceType;

    public OneToOneMapping(TargetField targetField, String sourceName)
    {
        this.targetField = targetField;
        this.sourceName = sourceName;
    }

    @Override
    public TargetField getTargetField()
    {
        return targetField;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public String getSourceType()
    {
        return sourceType;
    }

    /** Sets the column, with its SQL type when the source has it; null clears the mapping. */
    public void resolve(String column, String type)
    {
        sourceName = column;
        sourceType = type;
    }
}
