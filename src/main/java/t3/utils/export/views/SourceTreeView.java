/*
 * Shows a SQL source in a two-level JFace tree. The content provider builds the top level from the
 * distinct schemas of the cached items and puts each item under its schema. setInput fetches the
 * items once, and the provider reads only that list. Selection and double-click listeners receive
 * SqlSourceItem elements only, never schema nodes.
 */
package t3.utils.export.views;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.sqlnosql.model.SqlSource;
import t3.sqlnosql.model.SqlSourceItem;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.widgets.WidgetFactory;

/** The tables of a SQL source under their schemas; only tables count as selected. */
public class SourceTreeView extends Composite
{
    private final TreeViewer viewer;
    /**
     * Starts empty, and keeps its previous items when a fetch fails.
     */
    private List<SqlSourceItem> items = List.of();

    public SourceTreeView(Composite parent, int style, boolean multiSelect)
    {
        super(parent, style);
        setLayout(new FillLayout());
        viewer = new TreeViewer(WidgetFactory.newTree(this, true, multiSelect, false, false, false, false, false));
        viewer.setContentProvider(new ITreeContentProvider()
        {
            @Override
            public Object[] getElements(Object input)
            {
                // The input argument is ignored. distinct keeps first-seen order, so schemas
                // appear in the order of their first item.
                return items.stream().map(SqlSourceItem::getSchema).distinct().toArray();
            }

            @Override
            public Object[] getChildren(Object schema)
            {
                // Items are grouped by Objects.equals on their schema values.
                return items.stream().filter(item -> Objects.equals(item.getSchema(), schema)).toArray();
            }

            @Override
            public Object getParent(Object element)
            {
                // Schemas are top-level, so they have no parent.
                return element instanceof SqlSourceItem item ? item.getSchema() : null;
            }

            @Override
            public boolean hasChildren(Object element)
            {
                // Every schema node reports children, because a schema only appears when at least
                // one item has it.
                return !(element instanceof SqlSourceItem);
            }
        });
        viewer.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                // A schema is labelled with its String.valueOf text.
                return element instanceof SqlSourceItem item ? item.getName() : String.valueOf(element);
            }
        });
    }

    public void setInput(SqlSource source)
    {
        try
        {
            items = source.getItems();
        }
        catch (Exception e)
        {
            // After the error is shown, the viewer is still refreshed, using the previous items.
            Dialogs.showError(getShell(), "Source tables", e);
        }
        viewer.setInput(source);
        // Setting the input calls getElements, and expandAll then opens every schema.
        viewer.expandAll();
    }

    public void onSelectionChanged(Consumer<List> listener)
    {
        // Schema nodes are dropped from the list, so a selection of schemas alone reaches the
        // listener as an empty list.
        viewer.addSelectionChangedListener(e -> listener.accept(
                e.getStructuredSelection().toList().stream().filter(SqlSourceItem.class::isInstance).toList()));
    }

    public void onDoubleClick(Consumer<SqlSourceItem> listener)
    {
        viewer.addDoubleClickListener(e ->
        {
            // A double-click on a schema node does not reach the listener.
            if (((IStructuredSelection) e.getSelection()).getFirstElement() instanceof SqlSourceItem item)
                listener.accept(item);
        });
    }
}
