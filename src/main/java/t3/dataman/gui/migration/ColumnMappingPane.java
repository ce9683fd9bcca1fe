/*
 * Lists the unit's one-to-one mappings in a table whose Source column is edited with a combo of
 * the unit's column names. The pane follows the selection in the controller's mapping tree and
 * reports every change through controller.notifyChanged. refresh must be called after the unit
 * changes so the table input and button state are rebuilt.
 */
package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

import t3.utils.mapping.MigrationUnit;
import t3.utils.mapping.OneToOneMapping;
import t3.utils.widgets.ComboEditingSupport;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.WidgetFactory;

/** The source column of each one-to-one field, picked from the source's columns; Clear unmaps the selected node. */
class ColumnMappingPane extends Composite {
    final SqlMigrationController controller;
    final MigrationUnit unit;
    final TableViewer viewer;
    final Button clear;

    ColumnMappingPane(Composite parent, SqlMigrationController controller, MigrationUnit unit) {
        super(parent, SWT.NONE);
        this.controller = controller;
        this.unit = unit;
        setLayout(GridLayoutBuilder.create().setMarginsLrtb(0, 0, 0, 0).build());
        Table table = WidgetFactory.newTable(this, true, false, true, false, false, true, true);
        table.setLayoutData(GridDataBuilder.fill().grab(true, true).hint(400, 140).build());
        viewer = new TableViewer(table);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        MappingTreeView.column(viewer, "Target field", 150, ColumnLabelProvider.createTextProvider(e -> ((OneToOneMapping) e).getFieldName()));
        MappingTreeView.column(viewer, "", 24, new EqualsLabelProvider(this));
        MappingTreeView.column(viewer, "Source column", 200, new ColumnTitleLabelProvider(this)).setEditingSupport(new ComboEditingSupport<String>(viewer) {
            @Override
            protected String getOptionLabel(String column) {
                return column;
            }

            @Override
            protected String getCurrentValue(Object element) {
                return ((OneToOneMapping) element).getSourceName();
            }

            // Resolves the mapping to the chosen name and the column map's value for that name,
            // then tells the controller so the other views update.
            @Override
            protected void applyValue(Object element, String column) {
                ((OneToOneMapping) element).resolve(column, unit.getColumns().get(column));
                controller.notifyChanged();
            }

            @Override
            protected String[] getOptions(Object element) {
                // Option order is the iteration order of the unit's column map.
                return unit.getColumns().keySet().toArray(String[]::new);
            }
        });
        clear = new Button(this, SWT.PUSH);
        clear.setText("Clear mapping");
        clear.addSelectionListener(new ClearSelectionHandler(controller));
        // Listens to the controller's tree rather than this table, so the Clear button and the row
        // selection follow the node picked there.
        controller.mappingViewer.getTree().addSelectionListener(new ButtonSelectionHandler(this));
    }

    /** Follows the mapping tree's selection: its row is selected, and Clear applies to a mapped one-to-one node. */
    void updateButtons() {
        Object node = controller.mappingViewer.getStructuredSelection().getFirstElement();
        // Any other node type, or no selection at all, gives null: the table selection is emptied
        // and Clear is disabled.
        OneToOneMapping mapping = node instanceof OneToOneTreeNode oneToOne ? oneToOne.mapping : null;
        viewer.setSelection(mapping == null ? StructuredSelection.EMPTY : new StructuredSelection(mapping));
        // A field whose source name is null is unmapped and has nothing to clear.
        clear.setEnabled(mapping != null && mapping.getSourceName() != null);
    }

    void refresh() {
        // Sets a fresh input rather than refreshing, so added or removed one-to-one fields appear.
        viewer.setInput(unit.getOneToOnes());
        updateButtons();
    }
}
