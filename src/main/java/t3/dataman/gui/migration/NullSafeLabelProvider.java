package t3.dataman.gui.migration;

import com.google.common.base.Strings;

import t3.utils.mapping.FieldMapping;

/**
 * Label provider that returns the name of the element, and returns the empty string for null values,
 * instead of printing *null* on the screen
 *
 *
 */
class NullSafeLabelProvider extends MappingColumnLabelProvider {
    final SqlMigrationController context;
    final MappingTreeView viewer;

    NullSafeLabelProvider(MappingTreeView viewer, SqlMigrationController context) {
        super(viewer);
        this.viewer = viewer;
        this.context = context;
    }
    
    @Override
    public String getText(Object element) {
        FieldMapping field = (FieldMapping) element;
        // Field mappings without a name yet show an empty cell instead of the text null.
        return Strings.nullToEmpty(field.getFieldName());
    }
}
