package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider for the column that shows a single <code>=</code> sign between the target
 * and the source.
 *
 */
class EqualsLabelProvider extends ColumnLabelProvider {
    final ColumnMappingPane owner;

    EqualsLabelProvider(ColumnMappingPane owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        // Every row gets the same text, so the element is ignored.
        return "=";
    }
}
