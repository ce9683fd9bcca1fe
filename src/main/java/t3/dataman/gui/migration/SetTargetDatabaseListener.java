/*
 * Asks for a target name through an InputDialog and gives the trimmed answer to each selected
 * import unit through the setter, then refreshes the table and calls notifyChanged. The getter and
 * setter choose which name is edited; the dialog opens with the first unit's current value.
 */
package t3.dataman.gui.migration;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.google.common.base.Strings;

import t3.utils.mapping.ImportUnit;

/** Asks for the target database (or, for a subclass, another target name) of the selected units, offering the first one's. */
class SetTargetDatabaseListener extends SelectionAdapter {
    final MappingMenuListener owner;
    private final String title;
    private final Function<ImportUnit, String> getter;
    private final BiConsumer<ImportUnit, String> setter;

    SetTargetDatabaseListener(MappingMenuListener owner) {
        this(owner, "Database", ImportUnit::getTargetDatabase, ImportUnit::setTargetDatabase);
    }

    SetTargetDatabaseListener(MappingMenuListener owner, String title, Function<ImportUnit, String> getter,
            BiConsumer<ImportUnit, String> setter) {
        this.owner = owner;
        this.title = title;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        SqlMigrationController controller = owner.view.controller;
        // At least one unit must be selected, since the first one's value is read.
        List<ImportUnit> units = controller.getSelectedItems();
        // The lower-cased title gives the prompt "Target database of the selected units:".
        InputDialog dialog = new InputDialog(controller.shell, "Set Target " + title, "Target " + title.toLowerCase()
                + " of the selected units:", Strings.nullToEmpty(getter.apply(units.get(0))), text -> text.isBlank() ? "Enter a name." : null);
        if (dialog.open() == Window.OK) {
            // An entry of "  sales " is stored as "sales" on each unit.
            units.forEach(unit -> setter.accept(unit, dialog.getValue().trim()));
            controller.viewer.refresh();
            controller.notifyChanged();
        }
    }
}
