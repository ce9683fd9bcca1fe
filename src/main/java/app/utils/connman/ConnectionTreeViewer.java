/*
 * A tree of saved connections whose input is a ConnectionStore. The content provider asks the
 * store for the children of a folder id, using null for the top level, and turns each Resource
 * into the node its type creates. Columns are added afterwards through setColumns, each with its
 * own label provider, and the replaceable tooltip provider defaults to a resource's name.
 */
package app.utils.connman;

import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.items.Folder;
import t3.items.ItemType;
import t3.model.core.ids.ConnectionId;
import t3.resources.Resource;
import t3.utils.connman.store.ConnectionStore;
import t3.utils.widgets.ScaleUtil;
import t3.utils.widgets.WidgetFactory;

public class ConnectionTreeViewer extends TreeViewer
{
    public interface TooltipProvider
    {
        String getTooltip(Resource resource);
    }

    public TooltipProvider tooltipProvider = Resource::getName;

    public ConnectionTreeViewer(Composite parent, boolean multiSelection, ItemType imageType)
    {
        super(WidgetFactory.newTree(parent, true, multiSelection, true, false, false, true, false));
        ColumnViewerToolTipSupport.enableFor(this);
        setContentProvider(new ITreeContentProvider()
        {
            private Object[] nodes(Object folderId)
            {
                // Items that are not Resources pass through unchanged; a Folder among them is what
                // getChildren expands.
                return store().getChildren((UUID) folderId).stream()
                        .map(i -> i instanceof Resource r ? r.getType().createNode(r) : i).toArray();
            }

            @Override
            public Object[] getElements(Object input)
            {
                // The input argument is not used; store() reads it again through getInput, and the
                // null id asks for the top-level items.
                return nodes(null);
            }

            @Override
            public Object[] getChildren(Object parent)
            {
                // Only a Folder has children, and they are looked up by the folder's id.
                return parent instanceof Folder f ? nodes(f.getId()) : new Object[0];
            }

            @Override
            public boolean hasChildren(Object element)
            {
                // Builds the whole child array only to count it, so every expander check queries
                // the store.
                return getChildren(element).length > 0;
            }

            @Override
            public Object getParent(Object element)
            {
                // Parents are not tracked, so the tree is walked only downwards from the top-level
                // items.
                return null;
            }
        });
    }

    private ConnectionStore store()
    {
        // Before setInput has been given a ConnectionStore this returns null, and the content
        // provider cannot work.
        return (ConnectionStore) getInput();
    }

    public void setColumns(List<NameColumn> columns, List<Integer> widths)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            TreeViewerColumn column = new TreeViewerColumn(this, SWT.NONE);
            column.getColumn().setText(columns.get(i).title);
            // A column with no saved width gets 260 passed through ScaleUtil.scaleX; for example,
            // three columns and two widths give the third column that value.
            column.getColumn().setWidth(i < widths.size() ? widths.get(i) : ScaleUtil.scaleX(260));
            column.setLabelProvider(columns.get(i).createLabelProvider(this));
        }
    }

    public ConnectionDescriptor findItem(ConnectionId id)
    {
        // Looks the id up in the store, not among the items the tree shows.
        return store().findById(id);
    }
}
