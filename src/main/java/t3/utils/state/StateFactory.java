package t3.utils.state;

import java.util.Collections;
import java.util.Map;

/**
 * The context that is not saved (owner, parent widget), handed to the code that rebuilds an object from its record.
 */
public class StateFactory {
    private final Map<String, Object> values;

    public StateFactory(String key, Object value) {
        values = Collections.singletonMap(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
