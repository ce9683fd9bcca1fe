package t3.dataman.gui.migration;

import java.util.List;

/** The input of the mapping tree: its nodes are made afresh from the unit's fields on every refresh. */
class MappingRoot {
    final MappingTreeView view;

    MappingRoot(MappingTreeView view) {
        this.view = view;
    }

    List<MappingTreeNode> getRootNodes() {
        return view.keyHierarchy.getFields().stream().map(field -> (MappingTreeNode) FieldMappingTreeNode.of(view, null, field)).toList();
    }
}
