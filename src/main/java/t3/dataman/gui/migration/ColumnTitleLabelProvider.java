package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.mapping.OneToOneMapping;

/**
 * Label provider for the main view of the migration pane. It shows the column name selected or a label that
 * the user can use to select a column
 *
 *
 */
class ColumnTitleLabelProvider extends ColumnLabelProvider {
    final ColumnMappingPane owner;
    ColumnTitleLabelProvider(ColumnMappingPane owner) {
        this.owner = owner;
    }
    
    @Override
    public String getText(Object element) {
        OneToOneMapping mapping = (OneToOneMapping) element;
        String name = mapping.getSourceName();
        // A mapping with no column yet shows a prompt instead of an empty cell, inviting the user
        // to pick one.
        return (null != name) ? name : ("(click here to select column)");
    }
}
