/*
 * A mapping field whose TargetField is named at construction and which owns an ordered list of
 * child fields. The public constructor types it as OBJECT, and subclasses can pass another type
 * through the protected constructor.
 */
package t3.utils.mapping;

import java.util.ArrayList;
import java.util.List;

import t3.utils.export.DataType;
import t3.utils.model.ObjectNode;

/** A field holding an embedded document of its own fields. */
public class ObjectMapping extends ObjectNode implements FieldMapping
{
    private final TargetField targetField;
    /**
     * getFields returns this list itself, so callers add, remove and reorder children in place.
     */
    private final List<FieldMapping> fields = new ArrayList<>();

    public ObjectMapping(String name)
    {
        this(name, DataType.OBJECT);
    }

    protected ObjectMapping(String name, DataType type)
    {
        targetField = new TargetField(name, type);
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
