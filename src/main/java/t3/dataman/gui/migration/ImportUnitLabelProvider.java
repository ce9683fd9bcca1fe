package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import t3.utils.mapping.ImportUnit;

/** The overview's columns, whose rows are import units; a unit left out of the job is greyed. */
class ImportUnitLabelProvider extends ColumnLabelProvider {
    final MappingView view;

    ImportUnitLabelProvider(MappingView view) {
        this.view = view;
    }

    @Override
    public Color getForeground(Object element) {
        return ((ImportUnit) element).isExcluded() ? view.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY) : null;
    }
}
