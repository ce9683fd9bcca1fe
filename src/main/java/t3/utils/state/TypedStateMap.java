/*
 * A MapState whose getType returns the type string given at construction.
 */
package t3.utils.state;

import java.util.Map;

@SuppressWarnings({"rawtypes"})
class TypedStateMap extends MapState {
    final String type;

    TypedStateMap(Map map, String type) {
        super(map);
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }
}
