/*
 * Builds the migration's main panel: a bar with source and target connection combos and import,
 * mappings and remove buttons, a table of import units, and a progress panel below. The table
 * viewer is stored on the controller, which holds the units and the actions that the buttons, the
 * context menu and the remove key call. Choosing either connection updates the controller and then
 * calls notifyChanged. Each text column applies a function to the row's ImportUnit and shows null
 * as an empty string.
 */
package t3.dataman.gui.migration;

import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;

import com.google.common.base.Strings;

import app.utils.connman.ConnectionInfo;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.actions.ActionId;
import t3.utils.gui.ObjectCombo;
import t3.utils.mapping.ImportUnit;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.WidgetFactory;

/** The overview of a migration: its connections and the table of its import units. */
class MappingView extends Composite {
    /**
     * The import button's label, visible within the package.
     */
    static final String IMPORT = "Import model file...";

    final SqlMigrationController controller;
    final Button importButton;
    final ProgressPanel progress;

    MappingView(Composite parent, SqlMigrationController controller, List<ConnectionInfo> sources, List<ConnectionInfo> targets) {
        super(parent, SWT.NONE);
        this.controller = controller;
        setLayout(GridLayoutBuilder.create().build());
        Composite bar = new Composite(this, SWT.NONE);
        bar.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        // Seven cells fill one row: two label and combo pairs and three buttons.
        bar.setLayout(GridLayoutBuilder.withDisplaySpacing().setNumColumns(7).build());
        combo(bar, "SQL source:", sources, controller.source).onSelection(info -> {
            controller.setSource(info);
            controller.notifyChanged();
        });
        combo(bar, "MongoDB target:", targets, controller.target).onSelection(info -> {
            // Each entry of the target list must be a MongoConnectionInfo, or this cast throws
            // when it is picked.
            controller.target = (MongoConnectionInfo) info;
            controller.notifyChanged();
        });
        importButton = new Button(bar, SWT.PUSH);
        importButton.setText(IMPORT);
        importButton.addListener(SWT.Selection, e -> controller.importModelFile());
        Button mappings = new Button(bar, SWT.PUSH);
        mappings.setText("Mappings...");
        mappings.addSelectionListener(new EditorSelectionAdapter(this));
        Button remove = new Button(bar, SWT.PUSH);
        remove.setText("Remove");
        remove.addSelectionListener(new RemoveSelectionListener(this, controller));

        Table table = WidgetFactory.newTable(this, true, true, true, false, false, true, true);
        table.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        // Set before the columns are added, since the column helper builds on controller.viewer.
        TableViewer viewer = controller.viewer = new TableViewer(table);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        column("Source", 260, unit -> unit.getMigrationUnit().toString());
        // A complete unit of 4 fields shows "4 fields"; an incomplete one shows "4 fields,
        // unresolved columns".
        column("Mappings", 200, unit -> unit.getMigrationUnit().getFields().size() + " fields"
                + (unit.getMigrationUnit().isComplete() ? "" : ", unresolved columns"))
                .setEditingSupport(new MappingColumnEditingSupport(this, viewer, controller));
        column("Target database", 140, new TargetDatabaseLabelProvider(this, controller));
        column("Target collection", 140, ImportUnit::getTargetCollection);
        column("Insertion mode", 200, unit -> unit.getInsertionMode().toLongDescription());
        column("Included", 70, unit -> unit.isIncluded() ? "Yes" : "No");
        Menu menu = new Menu(table);
        menu.addMenuListener(new MappingMenuListener(this, controller, menu));
        table.setMenu(menu);
        // The action id checks both the key code and the modifier state.
        table.addListener(SWT.KeyDown, e -> {
            if (ActionId.GENERAL_REMOVE_ITEM.matches(e.keyCode, e.stateMask))
                controller.removeSelected();
        });
        progress = new ProgressPanel(this);
    }

    private static ObjectCombo<ConnectionInfo> combo(Composite parent, String label, List<ConnectionInfo> items, ConnectionInfo selected) {
        new Label(parent, SWT.NONE).setText(label);
        ObjectCombo<ConnectionInfo> combo = new ObjectCombo<>(parent, items, selected, ConnectionInfo::getName);
        combo.setLayoutData(GridDataBuilder.create().hint(200, SWT.DEFAULT).build());
        return combo;
    }

    private TableViewerColumn column(String title, int width, Function<ImportUnit, String> text) {
        return column(title, width, new ImportUnitLabelProvider(this) {
            @Override
            public String getText(Object element) {
                // A null from the function, such as a unit with no target collection, shows as an
                // empty cell.
                return Strings.nullToEmpty(text.apply((ImportUnit) element));
            }
        });
    }

    private TableViewerColumn column(String title, int width, CellLabelProvider labels) {
        TableViewerColumn column = new TableViewerColumn(controller.viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labels);
        return column;
    }

    void openSelected() {
        controller.editMappings();
    }

    /** Shows the step under way, or hides the progress for null. */
    void showProgress(String step) {
        if (step == null)
            progress.reset();
        else
            progress.showProgress(step);
        // Lays out the whole subtree again so the panel's new or cleared contents get their size.
        layout(true, true);
    }
}
