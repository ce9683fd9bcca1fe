/*
 * Rebuilds the import-unit context menu each time it opens, based on the controller's current
 * selection. MenuBuilder collects the entries in groups: an add submenu, edit, bulk edit and
 * remove, target setters with an insertion-mode submenu, include and exclude toggles, and run.
 * MenuSupport.fill then writes them into the menu, which clearItems emptied first. Actions that
 * change units refresh the viewer and then call notifyChanged.
 */
package t3.dataman.gui.migration;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.gui.MenuBuilder;
import t3.dataman.gui.MenuSupport;
import t3.utils.export.InsertionMode;
import t3.utils.actions.ActionId;
import t3.utils.mapping.ImportUnit;
import t3.utils.widgets.ScaleUtil;

class MappingMenuListener extends MenuAdapter {
    final SqlMigrationController controller;
    final Menu targetMenu;
    final MappingView view;

    MappingMenuListener(MappingView view, SqlMigrationController controller, Menu targetMenu) {
        this.view = view;
        this.controller = controller;
        this.targetMenu = targetMenu;
    }

    @Override
    public void menuShown(MenuEvent event) {
        if (!ScaleUtil.shouldSkip(this.targetMenu)) {
            // Old items are removed first because every showing builds a complete new set.
            MenuSupport.clearItems(this.targetMenu);
            // The selection is captured once. The include and exclude actions use this snapshot,
            // while the insertion-mode handlers query the selection again when clicked.
            List<ImportUnit> selection = this.view.controller.getSelectedItems();
            MenuBuilder builder = new MenuBuilder();
            builder.addCustom((menu) -> {
                MenuItem addItem = new MenuItem(menu, SWT.CASCADE);
                addItem.setText("&Add import units...");
                // The add submenu is always present but is disabled when there is no SQL source.
                addItem.setEnabled(this.view.controller.sqlSource != null);
                Menu submenu = new Menu(menu);
                MenuItem tableItem = new MenuItem(submenu, SWT.NONE);
                tableItem.setText("With source table");
                tableItem.addListener(SWT.Selection, (itemEvent) -> {
                    this.view.controller.addImportsFromTable();
                });
                MenuItem sqlItem = new MenuItem(submenu, SWT.NONE);
                sqlItem.setText("With custom SQL query");
                sqlItem.addListener(SWT.Selection, (itemEvent) -> {
                    this.view.controller.addImportsFromSql();
                });
                addItem.setMenu(submenu);
            });
            builder.addSeparator();
            if (!selection.isEmpty()) {
                // Labels depend on the count: one unit gives "&Edit mappings", three give "Edit
                // selected".
                String editLabel = selection.size() == 1 ? "&Edit mappings" : "Edit selected";
                builder.addItem(editLabel, this.view.controller::editMappings);
                builder.addItem("Bulk edit selected", this.view.controller::bulkEdit);
                String removeLabel = selection.size() == 1 ? "&Remove import unit" : "Remove selected";
                // Passes the first accelerator bound to GENERAL_REMOVE_ITEM along with the remove
                // entry.
                int accelerator = ActionId.GENERAL_REMOVE_ITEM.getFirstAccelerator();
                builder.addItem(removeLabel, accelerator, this.view.controller::removeSelected);
            }

            builder.addSeparator();
            if (!selection.isEmpty()) {
                builder.addCustom((menu) -> {
                    MenuItem item = new MenuItem(menu, SWT.NONE);
                    item.setText("Set Target Database...");
                    item.addSelectionListener(new SetTargetDatabaseListener(this));
                    item = new MenuItem(menu, SWT.NONE);
                    item.setText("Set Target Collection...");
                    item.addSelectionListener(new SetTargetCollectionListener(this));
                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText("Set Insertion Mode...");
                    Menu submenu = new Menu(menu);

                    // One item per InsertionMode value, labelled with its long description, and
                    // each handler captures its own mode.
                    for (InsertionMode mode : InsertionMode.values()) {
                        MenuItem modeItem = new MenuItem(submenu, SWT.NONE);
                        modeItem.setText(mode.toLongDescription());
                        modeItem.addListener(SWT.Selection, (itemEvent) -> {
                            for (ImportUnit unit : this.view.controller.getSelectedItems()) {
                                unit.setInsertionMode(mode);
                            }

                            // Refreshes before notifying so the viewer shows the new mode along
                            // with any listener reaction.
                            this.view.controller.viewer.refresh();
                            this.view.controller.notifyChanged();
                        });
                    }

                    item.setMenu(submenu);
                });
            }

            // A mixed selection, such as one included and one excluded unit, shows both toggles.
            // An empty selection shows neither, because anyMatch on an empty stream is false.
            if (selection.stream().anyMatch(ImportUnit::isExcluded)) {
                builder.addItem("&Include in job", () -> {
                    selection.forEach((unit) -> {
                        unit.setIncluded(true);
                    });
                    this.view.controller.viewer.refresh();
                    this.view.controller.notifyChanged();
                });
            }

            if (selection.stream().anyMatch(ImportUnit::isIncluded)) {
                builder.addItem("E&xclude from job", () -> {
                    selection.forEach((unit) -> {
                        unit.setIncluded(false);
                    });
                    this.view.controller.viewer.refresh();
                    this.view.controller.notifyChanged();
                });
            }

            builder.addSeparator();
            if (!selection.isEmpty()) {
                // Without a selection no run entry is added, so only the add submenu and
                // separators remain.
                builder.addItem(selection.size() == 1 ? "Run this unit" : "Run selected units", this.view.controller.runner::run);
            }

            MenuSupport.fill(this.targetMenu, builder);
        }
    }
}
