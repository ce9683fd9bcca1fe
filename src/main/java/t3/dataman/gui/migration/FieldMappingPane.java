/*
 * Shows a unit's target document as a tree and edits it: the root FieldNode wraps the unit, and
 * every change goes straight into the unit's mapping lists followed by controller.notifyChanged.
 * Drag and drop reorders fields through unit.moveBefore and moveAfter. The context menu and the
 * Field actions button open one menu, rebuilt from getAvailableActions each time it shows; input
 * dialogs from ask gather names and values, and a cancel leaves the unit unchanged.
 */
package t3.dataman.gui.migration;

import static t3.dataman.gui.migration.MappingAction.*;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

import com.google.common.base.Strings;

import t3.dataman.gui.MenuBuilder;
import t3.dataman.gui.MenuSupport;
import t3.utils.AppFeature;
import t3.utils.FeatureCheck;
import t3.utils.export.DataType;
import t3.utils.mapping.ArrayMapping;
import t3.utils.mapping.FieldMapping;
import t3.utils.mapping.FinalValueMapping;
import t3.utils.mapping.MigrationUnit;
import t3.utils.mapping.ObjectMapping;
import t3.utils.mapping.OneToOneMapping;
import t3.utils.mapping.TargetField;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.WidgetFactory;

/** The shape of a unit's documents: the tree of its fields, with the actions the selected field offers. */
class FieldMappingPane extends Composite {
    final SqlMigrationController controller;
    final MigrationUnit unit;
    final TreeViewer viewer;
    /**
     * The leaf being dragged; validateDrop refuses any drop while it is null or when the target is
     * that leaf itself.
     */
    MappingLeaf draggedLeaf;

    @SuppressWarnings("unchecked")
    FieldMappingPane(Composite parent, SqlMigrationController controller, MigrationUnit unit) {
        super(parent, SWT.NONE);
        this.controller = controller;
        this.unit = unit;
        setLayout(GridLayoutBuilder.create().setMarginsLrtb(0, 0, 0, 0).build());
        Tree tree = WidgetFactory.newTree(this, true, true, true, false, false, true, false);
        tree.setLayoutData(GridDataBuilder.fill().grab(true, true).hint(270, 320).build());
        viewer = new TreeViewer(tree);
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                // The input root itself is not shown: its children form the top level.
                return getChildren(input);
            }

            @Override
            public Object[] getChildren(Object node) {
                return ((FieldNode) node).getChildren().toArray();
            }

            @Override
            public Object getParent(Object node) {
                return ((FieldNode) node).parent;
            }

            @Override
            public boolean hasChildren(Object node) {
                return getChildren(node).length > 0;
            }
        });
        MappingTreeView.column(viewer, "Document field", 150, new NodeNameLabelProvider(this));
        MappingTreeView.column(viewer, "Type or value", 110, new NodeDetailLabelProvider(this))
                .setEditingSupport(new EditActionHandler(this, viewer));
        ColumnViewerToolTipSupport.enableFor(viewer);
        viewer.addDragSupport(DND.DROP_MOVE, MappingTreeView.TRANSFERS, new MappingDragListener(this));
        viewer.addDropSupport(DND.DROP_MOVE, MappingTreeView.TRANSFERS, new ViewerDropAdapter(viewer) {
            @Override
            public boolean validateDrop(Object target, int operation, TransferData type) {
                return draggedLeaf != null && target instanceof FieldNode node && !node.equals(draggedLeaf);
            }

            @Override
            public boolean performDrop(Object data) {
                // The feature check runs before anything changes, so where migration is not
                // available the drop is refused and the unit is untouched.
                if (!FeatureCheck.isAvailable(getShell(), AppFeature.SQL_MIGRATION))
                    return false;
                FieldMapping target = ((FieldNode) getCurrentTarget()).getField();
                // Only a drop before the target moves the field before it; a drop after or onto
                // the target moves it after.
                if (getCurrentLocation() == LOCATION_BEFORE)
                    unit.moveBefore(List.of(draggedLeaf.field), target);
                else
                    unit.moveAfter(List.of(draggedLeaf.field), target);
                controller.notifyChanged();
                return true;
            }
        });
        Menu menu = new Menu(tree);
        menu.addListener(SWT.Show, e -> {
            // Emptied and rebuilt on every show, so the items always match the current selection.
            MenuSupport.clearItems(menu);
            MenuBuilder builder = new MenuBuilder();
            getAvailableActions().forEach((action, run) -> builder.addItem(label(action), run));
            MenuSupport.fill(menu, builder);
        });
        tree.setMenu(menu);
        Button actions = new Button(this, SWT.PUSH);
        actions.setText("Field actions...");
        // The button only opens the tree's menu, so both offer the same actions.
        actions.addListener(SWT.Selection, e -> menu.setVisible(true));
        viewer.setInput(new FieldNode(unit, null, null));
    }

    static String label(MappingAction action) {
        String text = action.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    FieldNode getSelectedItem() {
        return (FieldNode) viewer.getStructuredSelection().getFirstElement();
    }

    /** What can be done with the selected fields; each action marks the migration changed. */
    @SuppressWarnings("unchecked")
    Map<MappingAction, Runnable> getAvailableActions() {
        // An EnumMap iterates in MappingAction's declared order, so the menu lists actions in that
        // order whatever order they are offered in.
        Map<MappingAction, Runnable> actions = new EnumMap<>(MappingAction.class);
        List<FieldNode> selected = viewer.getStructuredSelection().toList();
        // Single-field actions need exactly one selected node; with none or several, field is
        // null.
        FieldMapping field = selected.size() == 1 ? selected.get(0).getField() : null;
        // New fields go into a selected object or array, else after the selected field
        ObjectMapping into = field instanceof ObjectMapping object ? object : field == null ? null : unit.getParent(field);
        List<FieldMapping> siblings = into == null ? unit.getFields() : into.getFields();
        // Insertion index: a selected object or array takes new fields at its end, any other
        // selected field takes them right after itself, and with nothing selected they go to the
        // end of the top level; with siblings [a, b, c] and b selected, at is 2, between b and c.
        int at = field == null || field == into ? siblings.size() : siblings.indexOf(field) + 1;
        // Fields added inside an array get no name; ArrayMapping is a kind of ObjectMapping, so
        // into can be an array.
        boolean named = !(into instanceof ArrayMapping);
        offer(actions, ADD_ONE_TO_ONE, () -> add(siblings, at, named, target -> new OneToOneMapping(target, null)));
        offer(actions, ADD_FINAL_FIELD, () -> add(siblings, at, named, target -> edit(new FinalValueMapping(target, ""))));
        offer(actions, ADD_ARRAY_FIELD, () -> add(siblings, at, named, target -> new ArrayMapping(target.getName())));
        offer(actions, ADD_OBJECT_FIELD, () -> add(siblings, at, named, target -> new ObjectMapping(target.getName())));
        // With several nodes selected, field is null, so the add actions target the end of the top
        // level and only this bulk removal is added.
        if (selected.size() > 1)
            offer(actions, REMOVE_MULTIPLE_FIELDS, () -> selected.forEach(node -> remove(node.getField())));
        if (field == null)
            return actions;
        // The field's own parent list, used for moving; unlike siblings it is never the selected
        // object's children.
        List<FieldMapping> own = unit.getParent(field).getFields();
        int index = own.indexOf(field);
        offer(actions, RENAME, () -> {
            String name = ask("name", Strings.nullToEmpty(field.getFieldName()));
            // A cancelled dialog gives null and keeps the old name; an accepted one is trimmed.
            if (name != null)
                field.getTargetField().setName(name.trim());
        });
        offer(actions, REMOVE_ONE_FIELD, () -> remove(field));
        // Moving up needs a previous sibling and moving down a next one, so the first field offers
        // no move up and the last no move down.
        if (index > 0)
            offer(actions, MOVE_FIELD_UP, () -> unit.moveBefore(List.of(field), own.get(index - 1)));
        if (index < own.size() - 1)
            offer(actions, MOVE_FIELD_DOWN, () -> unit.moveAfter(List.of(field), own.get(index + 1)));
        if (field instanceof FinalValueMapping fixed)
            offer(actions, EDIT, () -> edit(fixed));
        if (field instanceof ArrayMapping array) {
            // Each set action replaces the array's whole content with one new element; the
            // final-value variant asks for the value first, and a cancel there leaves the array as
            // it was.
            offer(actions, SET_OBJECT_AS_CONTENT_OF_ARRAY, () -> setContent(array, new ObjectMapping(null)));
            offer(actions, SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY, () -> setContent(array, edit(new FinalValueMapping(new TargetField(null, DataType.STRING), ""))));
            offer(actions, SET_ARRAY_AS_CONTENT_OF_ARRAY, () -> setContent(array, new ArrayMapping(null)));
            if (!array.getFields().isEmpty())
                offer(actions, CLEAR_ARRAY, () -> array.getFields().clear());
        }
        return actions;
    }

    private void offer(Map<MappingAction, Runnable> actions, MappingAction action, Runnable run) {
        actions.put(action, () -> {
            // notifyChanged follows every action, also when a dialog inside it was cancelled and
            // nothing changed.
            run.run();
            controller.notifyChanged();
        });
    }

    // A field inside an array has no name
    private void add(List<FieldMapping> siblings, int at, boolean named, Function<TargetField, FieldMapping> make) {
        // Named fields ask for a name first and a cancel adds nothing; make can also return null,
        // as when a final field's value dialog is cancelled, and then nothing is added either.
        // Names are trimmed and every new field starts as STRING.
        String name = named ? ask("name", "") : null;
        FieldMapping field = named && name == null ? null : make.apply(new TargetField(name == null ? null : name.trim(), DataType.STRING));
        if (field != null)
            siblings.add(at, field);
    }

    private void remove(FieldMapping field) {
        ObjectMapping parent = unit.getParent(field);
        if (parent != null)
            parent.getFields().remove(field);
    }

    private static void setContent(ArrayMapping array, FieldMapping content) {
        if (content != null) {
            array.getFields().clear();
            array.getFields().add(content);
        }
    }

    // Asks for the value; null when the user cancels
    private FinalValueMapping edit(FinalValueMapping field) {
        String value = ask("value", field.getValue());
        if (value == null)
            return null;
        field.setValue(value);
        // The same object comes back with its value set, so it can be passed straight to add or
        // setContent.
        return field;
    }

    private String ask(String what, String initial) {
        // Only names get a validator: blank text shows Enter a name. and JFace keeps OK disabled,
        // while values may be empty; the text returned is not trimmed.
        InputDialog dialog = new InputDialog(getShell(), "Field " + what, "The field's " + what + ":", initial,
                what.equals("name") ? text -> text.isBlank() ? "Enter a name." : null : null);
        return dialog.open() == Window.OK ? dialog.getValue() : null;
    }

    void refresh() {
        viewer.refresh();
        // Expanding after each refresh keeps every nested field visible.
        viewer.expandAll();
    }
}
