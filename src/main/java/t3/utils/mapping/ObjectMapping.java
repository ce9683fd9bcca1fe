package t3.utils.mapping;

import java.util.ArrayList;
import java.util.List;

import t3.utils.export.DataType;

/** A field holding an embedded document of its own fields. */
public class ObjectMapping implements FieldMapping
{
    private final TargetField targetField;
    private final List<FieldMapping> fields = new ArrayList<>();

    public ObjectMapping(String name)
    {
        targetField = new TargetField(name, DataType.OBJECT);
    }

    @Override
    public TargetField getTargetField()
    {
        return targetField;
    }

    public List<FieldMapping> getFields()
    {
        return fields;
    }
}
