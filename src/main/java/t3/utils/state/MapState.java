package t3.utils.state;

import java.util.Map;

/**
 * A record that is nothing but its entries.
 */
@SuppressWarnings({"rawtypes"})
public class MapState extends StateRecord {

    public MapState(Map values) {
        super(values);
    }

    @Override
    public String getType() {
        return "Map";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
