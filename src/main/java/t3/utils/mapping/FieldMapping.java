package t3.utils.mapping;

import t3.utils.export.DataType;

/** A field of the target document and where its value comes from. */
public interface FieldMapping
{
    TargetField getTargetField();

    default String getFieldName()
    {
        return getTargetField().getName();
    }

    default DataType getDataType()
    {
        return getTargetField().getDataType();
    }

    default void setDataType(DataType type)
    {
        getTargetField().setDataType(type);
    }
}
