package t3.dataman.gui.migration;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

import t3.utils.AppFeature;
import t3.utils.FeatureCheck;
import t3.utils.mapping.FieldMapping;

/**
 * Drop adapter that discerns where exactly placed a transfer. That is:
 * <ul>
 *     <li> the drop target, i.e. the element in the viewer where the dragged data was dropped
 *     <li> the drop location, i.e. over the item or maybe below
 * </ul>
 */
class MappingDropAdapter extends ViewerDropAdapter {

    /**
     * Stays -1 until a drop on an element sets it. A later drop with no target leaves the earlier
     * value in place.
     */
    private int dropLocation = -1;
    private FieldMapping dropTarget;

    final MappingTreeView viewer;

    MappingDropAdapter(MappingTreeView viewer, Viewer dropViewer) {
        super(dropViewer);
        this.viewer = viewer;
    }

    /**
     * Discover the location of the transfer and provide a drop target to be used
     * in the rest of the class to retrieve the context of the drop, and actually perform it
     * @param event The SWT DND event
     */
    @Override
    public void drop(DropTargetEvent event) {
        // Target and location are captured before super.drop, which goes on to call performDrop,
        // which reads these fields.
        this.dropTarget = (FieldMapping) determineTarget(event);
        if (dropTarget != null) {
            // If it's null, the drop has happened somewhere outside of the elements of the viewer.
            this.dropLocation = determineLocation(event);
        }

        super.drop(event);
    }

    public boolean performDrop(Object data) {
        // If the drop is outside of any element there will be no target, and we fail the transfer
        if (this.dropTarget == null) {
            return false;
        }

        // LOCATION_NONE means the pointer was not over any part of an item.
        if (dropLocation == ViewerDropAdapter.LOCATION_NONE) {
            return false; // this will prevent transfer!
        }

        // The SQL migration feature has to be available
        if (!FeatureCheck.isAvailable(viewer.getShell(), AppFeature.SQL_MIGRATION)) {
            return false;
        }

        /*
         * Dropping on or below the element moves the dragged fields after it, dropping above the element moves them
         * before it.
         */
        if (dropLocation == ViewerDropAdapter.LOCATION_ON || dropLocation == ViewerDropAdapter.LOCATION_AFTER ) {
            viewer.controller.mappingUnit.moveAfter(viewer.draggedFields, dropTarget);
        }
        else if (dropLocation == ViewerDropAdapter.LOCATION_BEFORE) {
            viewer.controller.mappingUnit.moveBefore(viewer.draggedFields, dropTarget);
        }

        // Refresh to show the new order, then mark the migration as modified.
        viewer.controller.mappingViewer.refresh();
        viewer.controller.notifyChanged();
        return true;
    }

    public boolean validateDrop(Object target, int operation, TransferData transferType) {
        // Only moves are accepted. Copies and links are refused.
        if (operation != DND.DROP_MOVE) {
            return false; // we handle move ops only
        }

        if (target == null) {
            return false; // target can't be null
        }

        if (viewer.draggedFields == null) {
            return false; // no details transfered, nothing to do
        }

        FieldMapping targetMapping = (FieldMapping) target;
        // Dropping onto one of the dragged fields would move it relative to itself.
        if (viewer.draggedFields.contains(targetMapping)) {
            return false; // target can't be one of the dragged elements
        }

        return true; // all is fine, drop OK
    }
}
