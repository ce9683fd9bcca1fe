/*
 * Keeps state records in a map keyed by record id, for use without a file; nothing outlives the
 * instance.
 */
package t3.utils.state;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
class MemoryStateStorage extends StateStorage {
    private final Map states = new HashMap();

    public MemoryStateStorage(StateRegistry registry) {
        super(registry);
    }

    @Override
    protected Map loadAll() {
        // Returns a shallow copy, so callers can change the map without altering stored records.
        return Maps.newHashMap(states);
    }

    @Override
    protected void writeState(StateRecord record) {
        states.put(record.getId(), record);
    }

    @Override
    protected void deleteState(String id) {
        states.remove(id);
    }

    @Override
    protected void deleteStorage() {
        states.clear();
    }
}
