package t3.dataman.gui.migration;

import t3.utils.mapping.FieldMapping;

/**
 * Label provider to be used in the mapping TreeViewer to display the description of a Mapping's data type
 *
 *
 */
class DataTypeLabelProvider extends MappingColumnLabelProvider {

    final MappingTreeView viewer;
    final SqlMigrationController context;

    DataTypeLabelProvider(MappingTreeView viewer, SqlMigrationController context) {
        super(viewer);
        this.viewer = viewer;
        this.context = context;
    }

    @Override
    public String getText(Object element) {
        FieldMapping mapping = (FieldMapping) element;
        // Shows the long form of the data type, the same text used for the options in
        // MappingTypeEditingSupport.
        return mapping.getDataType().toLongDescription();
    }
}
