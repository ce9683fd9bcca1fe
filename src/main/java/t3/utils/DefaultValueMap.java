package t3.utils;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** A map whose get of a missing key stores the factory's value for it in the backing map and returns it. */
public class DefaultValueMap<K, V> extends AbstractMap<K, V>
{
    private final Map<K, V> backing;
    private final Function<? super K, ? extends V> factory;

    public DefaultValueMap(Map<K, V> backing, Function<? super K, ? extends V> factory)
    {
        this.backing = backing;
        this.factory = factory;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key)
    {
        return backing.computeIfAbsent((K) key, factory);
    }

    @Override
    public Set<Entry<K, V>> entrySet()
    {
        return backing.entrySet();
    }
}
