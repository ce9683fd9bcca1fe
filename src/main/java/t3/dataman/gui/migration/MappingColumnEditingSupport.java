/*
 * Column editing support that calls editMappings on the view's controller before an edit begins on
 * any element.
 */
package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.widgets.ColumnEditingSupport;

class MappingColumnEditingSupport extends ColumnEditingSupport {
    final SqlMigrationController controller;
    final MappingView view;

    MappingColumnEditingSupport(MappingView view, ColumnViewer columnViewer, SqlMigrationController controller) {
        super(columnViewer);
        this.view = view;
        this.controller = controller;
    }

    @Override
    protected void beforeEdit(Object element) {
        // The element passed in is not used here.
        this.view.controller.editMappings();
    }
}
