/*
 * Pairs one import unit with the controller that edits it, giving the editor its source
 * connection, target set and validity. Validity is the migration unit's completeness, and the
 * error pair holds a title and a message naming the fields at fault.
 */
package t3.dataman.gui.migration;

import static java.util.stream.Collectors.joining;

import java.util.List;

import org.apache.commons.math3.util.Pair;

import app.utils.connman.ConnectionInfo;
import t3.sqlnosql.TargetSet;
import t3.utils.mapping.FieldMapping;
import t3.utils.mapping.ImportUnit;
import t3.utils.mapping.MigrationUnit;

/** The unit a mapping editor works on, with its source and target; it is valid while every field has its column. */
class MappingState {
    final SqlMigrationController controller;
    final ImportUnit unit;

    MappingState(SqlMigrationController controller, ImportUnit unit) {
        this.controller = controller;
        this.unit = unit;
    }

    boolean isValid() {
        return unit.getMigrationUnit().isComplete();
    }

    Pair<String, String> getValidationError() {
        MigrationUnit mapping = unit.getMigrationUnit();
        // Lists each one-to-one field the unit reports invalid, joined by ", "; for fields a and b
        // the message ends with "a, b".
        return new Pair<>("Invalid Mapping", "These fields have no column of the source; map them or remove them: "
                + mapping.getOneToOnes().stream().filter(mapping::isInvalid).map(FieldMapping::getFieldName).collect(joining(", ")));
    }

    ConnectionInfo getConnection() {
        return controller.source;
    }

    TargetSet getTargetSet() {
        // A unit with no collection name gives a null target set.
        return unit.getTargetCollection() == null ? null : new TargetSet(unit.getTargetCollection());
    }

    List<MigrationUnit> getItemList() {
        return List.of(unit.getMigrationUnit());
    }
}
