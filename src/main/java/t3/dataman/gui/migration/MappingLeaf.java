package t3.dataman.gui.migration;

import t3.utils.mapping.FieldMapping;

/** A field that holds no others; only these can be dragged. */
class MappingLeaf extends FieldNode {
    MappingLeaf(FieldNode parent, FieldMapping field) {
        super(parent.unit, parent, field);
    }
}
