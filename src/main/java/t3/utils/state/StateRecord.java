package t3.utils.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import t3.utils.AppFeature;

/**
 * The saved state of one Stateful: its entries, its id and the ids of the records it references.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class StateRecord {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> references = new LinkedHashSet<>();
    private String id;
    private Exception error;

    public StateRecord() {
    }

    // The restoring constructor: the saved entries, "references" among them.
    public StateRecord(Map saved) {
        values.putAll(saved);
        if (saved.get("references") instanceof Collection refs)
            references.addAll(refs);
    }

    public abstract String getType();

    public abstract int getVersion();

    // The feature a licence must grant before the record is rebuilt; null for none.
    public AppFeature getAppFeature() {
        return null;
    }

    // The factory hook: builds the live object from this record; the records that can be rebuilt override it.
    public Stateful instantiate(StateFactory factory) {
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addReference(String id) {
        references.add(id);
    }

    public Set<String> getReferences() {
        return references;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    Map<String, Object> getValues() {
        return values;
    }

    // Stores the child as {id=<child id>} and references it.
    public void putState(String key, Stateful child) {
        put(key, child.createIdMap(this));
    }

    public void setError(Exception error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return getType() + ":" + id;
    }
}
