/*
 * Column label provider that shows each ImportUnit's target database. Guava's Strings.nullToEmpty
 * turns a null database into an empty cell; all other label behaviour comes from
 * ImportUnitLabelProvider.
 */
package t3.dataman.gui.migration;

import com.google.common.base.Strings;

import t3.utils.mapping.ImportUnit;

class TargetDatabaseLabelProvider extends ImportUnitLabelProvider {
    final SqlMigrationController controller;
    final MappingView view;

    TargetDatabaseLabelProvider(MappingView view, SqlMigrationController controller) {
        super(view);
        this.view = view;
        this.controller = controller;
    }

    @Override
    public String getText(Object element) {
        return Strings.nullToEmpty(((ImportUnit)element).getTargetDatabase());
    }
}
