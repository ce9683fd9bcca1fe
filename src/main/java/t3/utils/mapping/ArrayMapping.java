package t3.utils.mapping;

import t3.utils.export.DataType;

/** A field holding the values of its fields as an array; their names are left out. */
public class ArrayMapping extends ObjectMapping
{
    public ArrayMapping(String name)
    {
        super(name, DataType.ARRAY);
    }
}
