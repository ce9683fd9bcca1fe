/*
 * Shows a unit's target fields in a three-column tree whose input is a MappingRoot, so nodes are
 * rebuilt from the unit's fields at each refresh. The constructor stores the unit and the tree
 * viewer on the shared controller for other panes to use. A selection change records the selected
 * node's key and updates the labels of every item. Dragging keeps the selected elements in
 * draggedFields until the drag ends, for the drop adapter to read.
 */
package t3.dataman.gui.migration;

import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.google.common.base.Strings;

import t3.utils.PlatformUtil;
import t3.utils.mapping.FieldMapping;
import t3.utils.mapping.MappingKey;
import t3.utils.mapping.MigrationUnit;
import t3.utils.widgets.WidgetFactory;

/** The tree of a unit's target fields: name, type (editable) and mapping; fields are dragged to reorder them. */
class MappingTreeView extends Composite {
    /**
     * Drag and drop share this array, so a drag from this tree matches its own drop target.
     */
    static final Transfer[] TRANSFERS = { TextTransfer.getInstance() };

    final SqlMigrationController controller;
    /**
     * Both names point to the same unit, which is also set as the controller's mapping unit.
     */
    final MigrationUnit validator, keyHierarchy;
    /**
     * Held as a key because nodes are rebuilt on refresh; null while nothing is selected.
     */
    MappingKey selectedKey;
    /**
     * Set only between dragStart and dragFinished, and null otherwise.
     */
    List<FieldMapping> draggedFields;

    /**
     * The selection's raw list is assigned to the typed field in dragStart.
     */
    @SuppressWarnings("unchecked")
    MappingTreeView(Composite parent, SqlMigrationController controller, MigrationUnit unit) {
        super(parent, SWT.NONE);
        this.controller = controller;
        validator = keyHierarchy = controller.mappingUnit = unit;
        setLayout(new FillLayout());
        Tree tree = WidgetFactory.newTree(this, true, true, true, false, false, true, true);
        TreeViewer viewer = controller.mappingViewer = new TreeViewer(tree);
        viewer.setContentProvider(new MappingTreeContentProvider());
        column(viewer, "Field", 150, new NullSafeLabelProvider(this, controller));
        column(viewer, "Type", 110, new DataTypeLabelProvider(this, controller))
                .setEditingSupport(new MappingTypeEditingSupport(this, viewer, controller));
        column(viewer, "Mapping", 240, new MappingColumnLabelProvider(this) {
            @Override
            public String getText(Object element) {
                return ((MappingTreeNode) element).getTertiaryLabel();
            }

            @Override
            public Color getForeground(Object element) {
                return ((MappingTreeNode) element).getTertiaryColor();
            }
        });
        // A fix for Windows; elsewhere an erase listener would hide the cells' own colours (GTK draws them plain)
        if (PlatformUtil.isWindows())
            tree.addListener(SWT.EraseItem, new TreeItemPaintListener(this));
        // The selected node and the path to it are shaded; an update, unlike a refresh, leaves a starting cell edit open
        viewer.addSelectionChangedListener(e -> {
            MappingTreeNode node = (MappingTreeNode) viewer.getStructuredSelection().getFirstElement();
            selectedKey = node == null ? null : node.getKey();
            update(tree.getItems());
        });
        viewer.addDragSupport(DND.DROP_MOVE, TRANSFERS, new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                // The selection holds tree nodes; field nodes among them implement FieldMapping.
                draggedFields = viewer.getStructuredSelection().toList();
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                // TextTransfer takes only a non-empty string; the dragged fields travel in
                // draggedFields, not in this data.
                event.data = "_";
            }

            @Override
            public void dragFinished(DragSourceEvent event) {
                draggedFields = null;
            }
        });
        viewer.addDropSupport(DND.DROP_MOVE, TRANSFERS, new MappingDropAdapter(this, viewer));
        viewer.setInput(new MappingRoot(this));
        viewer.expandAll();
    }

    /**
     * Walks the items depth-first, so nested items are updated too; update redraws labels without
     * rebuilding nodes.
     */
    private void update(TreeItem[] items) {
        for (TreeItem item : items) {
            controller.mappingViewer.update(item.getData(), null);
            update(item.getItems());
        }
    }

    static String formatExpression(String target, String source, String sourceType) {
        // For target "name", no source and type "VARCHAR" this gives name = (no column) (VARCHAR);
        // a null target becomes an empty string.
        return Strings.nullToEmpty(target) + " = " + (source == null ? "(no column)" : source) + (sourceType == null ? "" : " (" + sourceType + ")");
    }

    /**
     * Serves both trees and tables; any viewer that is not a TreeViewer is cast to TableViewer.
     */
    static ViewerColumn column(ColumnViewer viewer, String title, int width, CellLabelProvider labels) {
        ViewerColumn column;
        if (viewer instanceof TreeViewer tree) {
            TreeViewerColumn treeColumn = new TreeViewerColumn(tree, SWT.NONE);
            treeColumn.getColumn().setText(title);
            treeColumn.getColumn().setWidth(width);
            column = treeColumn;
        } else {
            TableViewerColumn tableColumn = new TableViewerColumn((TableViewer) viewer, SWT.NONE);
            tableColumn.getColumn().setText(title);
            tableColumn.getColumn().setWidth(width);
            column = tableColumn;
        }
        column.setLabelProvider(labels);
        return column;
    }
}
