package t3.dataman.gui.migration;

import java.util.Set;

/**
 * Pairs a set of mappings with a display name.
 */
class MappingSetHolder {
    final Set mappings;
    final String name;

    public MappingSetHolder(Set mappings, String name) {
        this.mappings = mappings;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
