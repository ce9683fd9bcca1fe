/*
 * Bundles one property of objects of type O: its value class, a display label, and getter and
 * setter lambdas. Callers can then read and write the property generically, and get and set simply
 * forward to the lambdas.
 */
package t3.utils;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class PropertyAccessor<O, V>
{
    private final Class<V> valueType;
    private final BiConsumer<O, V> setter;
    private final Function<O, V> getter;
    private final String label;

    public PropertyAccessor(Class<V> valueType, BiConsumer<O, V> setter, Function<O, V> getter, String label)
    {
        this.valueType = valueType;
        this.setter = setter;
        this.getter = getter;
        this.label = label;
    }

    public Class<V> getValueType()
    {
        return valueType;
    }

    public String getLabel()
    {
        return label;
    }

    public V get(O target)
    {
        return getter.apply(target);
    }

    public void set(O target, V value)
    {
        setter.accept(target, value);
    }
}
