/*
 * Lets a user pick a field mapping's data type from a combo of every DataType value, each labelled
 * by its long description; applying a choice stores it on the mapping, then refreshes the mapping
 * viewer and notifies the controller of the change.
 */
package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.export.DataType;
import t3.utils.mapping.FieldMapping;
import t3.utils.widgets.ComboEditingSupport;

class MappingTypeEditingSupport extends ComboEditingSupport<DataType> {

    final MappingTreeView viewer;
    final SqlMigrationController context;

    MappingTypeEditingSupport(MappingTreeView viewer, ColumnViewer columnViewer, SqlMigrationController context) {
        super(columnViewer);
        this.viewer = viewer;
        this.context = context;
    }

    @Override
    protected String getOptionLabel(DataType type) {
        return type.toLongDescription();
    }

    @Override
    protected DataType getCurrentValue(Object element) {
        FieldMapping mapping = (FieldMapping) element;
        return mapping.getDataType();
    }

    @Override
    protected void applyValue(Object element, DataType value) {
        FieldMapping mapping = (FieldMapping) element;
        mapping.setDataType(value);
        // The refresh follows setDataType so the tree redraws the new type before notifyChanged
        // runs.
        viewer.controller.mappingViewer.refresh();
        viewer.controller.notifyChanged();
    }

    @Override
    protected DataType[] getOptions(Object element) {
        return DataType.values();
    }
}
