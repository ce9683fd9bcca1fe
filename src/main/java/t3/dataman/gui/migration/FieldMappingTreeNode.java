/*
 * Wraps field mappings as nodes of the mapping tree. The factory turns a one-to-one mapping into a
 * OneToOneTreeNode and any other mapping into an anonymous node that reads its target field from
 * the mapping, builds children from an object mapping's fields and labels a final value as an
 * expression. Equality and hash rest only on the MappingKey made from the target field.
 */
package t3.dataman.gui.migration;

import java.util.List;

import t3.utils.mapping.FieldMapping;
import t3.utils.mapping.FinalValueMapping;
import t3.utils.mapping.MappingKey;
import t3.utils.mapping.ObjectMapping;
import t3.utils.mapping.OneToOneMapping;
import t3.utils.mapping.TargetField;

/** A node of the mapping tree that shows a field; it stands for the field's mapping, whose target field it shares. */
abstract class FieldMappingTreeNode extends MappingTreeNode implements FieldMapping {

    FieldMappingTreeNode(MappingTreeView treeContext, MappingTreeNode parent) {
        super(treeContext, parent);
    }

    static FieldMappingTreeNode of(MappingTreeView view, MappingTreeNode parent, FieldMapping mapping) {
        MappingKey key = new MappingKey(mapping.getTargetField());
        if (mapping instanceof OneToOneMapping oneToOne)
            return new OneToOneTreeNode(view, parent, key, oneToOne);
        return new FieldMappingTreeNode(view, parent) {
            @Override
            public MappingKey getKey() {
                return key;
            }

            @Override
            public TargetField getTargetField() {
                return mapping.getTargetField();
            }

            @Override
            public List<FieldMappingTreeNode> getChildren() {
                // Children are created anew on each call, each with this node as parent; a mapping
                // that is not an ObjectMapping has none.
                return mapping instanceof ObjectMapping object ? object.getFields().stream().map(f -> of(view, this, f)).toList() : List.of();
            }

            @Override
            public String getTertiaryLabel() {
                // For a final value x on field f this gives f = "x"; the null type leaves off the
                // type suffix.
                return mapping instanceof FinalValueMapping fixed ? MappingTreeView.formatExpression(getFieldName(), "\"" + fixed.getValue() + "\"", null) : "";
            }
        };
    }

    // Nodes are made afresh on each refresh; the key keeps the viewer's selection and expansion
    @Override
    public boolean equals(Object other) {
        // Matches any MappingTreeNode with an equal key, not only field nodes.
        return other instanceof MappingTreeNode node && getKey().equals(node.getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
