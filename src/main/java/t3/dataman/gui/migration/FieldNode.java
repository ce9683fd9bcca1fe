package t3.dataman.gui.migration;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.mapping.FieldMapping;
import t3.utils.mapping.FinalValueMapping;
import t3.utils.mapping.MigrationUnit;
import t3.utils.mapping.ObjectMapping;
import t3.utils.mapping.OneToOneMapping;
import t3.utils.model.NodeKey;
import t3.utils.model.ObjectNode;

/** A node of the field pane's tree: a field of the unit, with its error when its mapping is invalid. */
class FieldNode {
    final MigrationUnit unit;
    final FieldNode parent;
    final FieldMapping field;

    FieldNode(MigrationUnit unit, FieldNode parent, FieldMapping field) {
        this.unit = unit;
        this.parent = parent;
        this.field = field;
    }

    /** A node of no field of its own, inside the parent's object. */
    FieldNode(FieldNode parent) {
        this(parent.unit, parent, null);
    }

    /** The object this node lies in. */
    ObjectNode getWrapped() {
        return (ObjectNode) parent.field;
    }

    /** The field the node's actions work on: its own, or the object it lies in. */
    FieldMapping getField() {
        return field != null ? field : (FieldMapping) getWrapped();
    }

    NodeKey getKey() {
        return new NodeKey(field);
    }

    // Nodes are made afresh on each refresh; the key keeps the viewer's selection and expansion
    @Override
    public boolean equals(Object other) {
        return other instanceof FieldNode node && getKey().equals(node.getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    List<FieldNode> getChildren() {
        List<FieldMapping> fields = parent == null ? unit.getFields() : field instanceof ObjectMapping object ? object.getFields() : List.of();
        if (fields.isEmpty() && field instanceof ObjectMapping object)
            return List.of(new EmptyObjectNode(this, object));
        return fields.stream().map(f -> f instanceof ObjectMapping ? new FieldNode(unit, this, f) : new MappingLeaf(this, f)).toList();
    }

    String getDisplayName() {
        return field.getFieldName() == null ? "(item)" : field.getFieldName();
    }

    String getTooltip() {
        return field instanceof OneToOneMapping mapping && unit.isInvalid(mapping)
                ? "No column of the source is mapped to this field: pick one in the column pane." : null;
    }

    Color getNameColor() {
        return getTooltip() == null ? null : Display.getCurrent().getSystemColor(SWT.COLOR_RED);
    }

    String getDetailText() {
        return field == null ? "" : field instanceof FinalValueMapping fixed ? "\"" + fixed.getValue() + "\"" : field.getDataType().toLongDescription();
    }

    Color getDetailColor() {
        return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
    }
}
