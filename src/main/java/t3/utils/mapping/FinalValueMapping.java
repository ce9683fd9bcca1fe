package t3.utils.mapping;

/** A field with the same value in every document, converted to its type. */
public class FinalValueMapping implements FieldMapping
{
    private final TargetField targetField;
    private String value;

    public FinalValueMapping(TargetField targetField, String value)
    {
        this.targetField = targetField;
        this.value = value;
    }

    @Override
    public TargetField getTargetField()
    {
        return targetField;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
