/*
 * The name and data type of one field of the target document, both changeable after construction.
 */
package t3.utils.mapping;

import t3.utils.export.DataType;

public class TargetField
{
    private String name;
    private DataType dataType;

    public TargetField(String name, DataType dataType)
    {
        this.name = name;
        this.dataType = dataType;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public DataType getDataType()
    {
        return dataType;
    }

    public void setDataType(DataType dataType)
    {
        this.dataType = dataType;
    }
}
