/*
 * Pairs a set of migration units with a display name, which getName returns; the constructor keeps
 * the given set without copying it.
 */
package t3.dataman.gui.migration;

import java.util.Set;

import t3.utils.mapping.MigrationUnit;

class MappingSetHolder {
    final Set<MigrationUnit> mappings;
    final String name;

    public MappingSetHolder(Set<MigrationUnit> mappings, String name) {
        this.mappings = mappings;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
