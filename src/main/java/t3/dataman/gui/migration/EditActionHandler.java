package t3.dataman.gui.migration;

import java.util.Map;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.widgets.ColumnEditingSupport;

/**
 * Edit handler. Runs the owner's edit action when editing starts, if that action is currently available.
 *
 *
 */
class EditActionHandler extends ColumnEditingSupport {

    final FieldMappingPane owner;

    EditActionHandler(FieldMappingPane owner, ColumnViewer viewer) {
        super(viewer);
        this.owner = owner;
    }

    @Override
    protected void beforeEdit(Object element) {
        // The edit runs only if the owner currently offers it. Otherwise, starting an edit does
        // nothing extra.
        Map<MappingAction, Runnable> actions = owner.getAvailableActions();
        if (actions.containsKey(MappingAction.EDIT)) {
            actions.get(MappingAction.EDIT).run();
        }
    }
}
