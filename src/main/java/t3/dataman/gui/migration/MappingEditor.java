/*
 * Builds the editor for one import unit's mapping: a source line with a button to read columns
 * again, an optional inner editor spanning both grid columns, and a horizontal sash holding the
 * field pane beside a vertical sash of mapping tree over column pane. The constructor registers
 * the editor on the shared controller before building the panes. refresh runs the controller's
 * auto-mapping for the unit and then redraws all three panes; load does the same and then passes
 * its argument to the state listener.
 */
package t3.dataman.gui.migration;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/** Edits one unit's mapping: its source, the inner editor's part, the field tree, the mapping tree and the column pane. */
class MappingEditor extends Composite {
    private final MappingState state;
    private final Control innerEditor;
    final FieldMappingPane fields;
    final MappingTreeView mappings;
    final ColumnMappingPane columns;
    /**
     * A no-op default, so load works before any listener is set.
     */
    private Consumer<MappingState> stateListener = state -> {};

    MappingEditor(Composite parent, int style, MappingState config, Function<Composite, ? extends Control> innerFactory) {
        super(parent, style);
        state = config;
        config.controller.editor = this;
        getShell().setText("Mappings of " + config.unit.getMigrationUnit());
        setLayout(GridLayoutBuilder.create().setMarginsLrtb(0, 0, 0, 0).setNumColumns(2).build());
        Label source = new Label(this, SWT.NONE);
        source.setText("Source: " + (config.getConnection() == null ? "none" : config.getConnection().getName()) + ", "
                + config.unit.getMigrationUnit() + "    Target database: " + Objects.toString(config.unit.getTargetDatabase(), "none"));
        Button refresh = new Button(this, SWT.PUSH);
        refresh.setText("Read columns again");
        refresh.addSelectionListener(new RefreshSelectionAdapter(this));
        // A null factory leaves no inner editor, and getInnerEditor then returns null.
        innerEditor = innerFactory == null ? null : innerFactory.apply(this);
        if (innerEditor != null)
            innerEditor.setLayoutData(GridDataBuilder.fill().grab(true, false).span(2, 1).build());
        SashForm panes = new SashForm(this, SWT.HORIZONTAL);
        panes.setLayoutData(GridDataBuilder.fill().grab(true, true).span(2, 1).build());
        fields = new FieldMappingPane(panes, config.controller, config.unit.getMigrationUnit());
        SashForm right = new SashForm(panes, SWT.VERTICAL);
        mappings = new MappingTreeView(right, config.controller, config.unit.getMigrationUnit());
        columns = new ColumnMappingPane(right, config.controller, config.unit.getMigrationUnit());
        // The field pane gets two fifths of the width and the right-hand sash three fifths.
        panes.setWeights(2, 3);
    }

    void load(MappingState config) {
        // The refresh works on the state given at construction; the argument only reaches the
        // listener.
        refresh();
        stateListener.accept(config);
    }

    void setStateListener(Consumer<MappingState> listener) {
        stateListener = listener;
    }

    MappingState getState() {
        return state;
    }

    Control getInnerEditor() {
        return innerEditor;
    }

    /** Reads the source's columns again, resolving the fields' columns against them. */
    void refresh() {
        state.controller.autoMap(state.unit.getMigrationUnit());
        showMappings();
    }

    void showMappings() {
        fields.refresh();
        mappings.controller.mappingViewer.refresh();
        // The refresh builds new nodes, so the tree is expanded again to show every level.
        mappings.controller.mappingViewer.expandAll();
        columns.refresh();
    }
}
