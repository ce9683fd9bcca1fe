/*
 * Shows the database names of a LoadResult as top-level String elements, with one CollectionNode
 * per collection name under each. A single context menu is rebuilt every time it is shown: its old
 * items are disposed, and each hook in COLLECTION_MENU adds items for the selected collection, so
 * other code adds actions by registering a hook.
 */
package app.utils.connman;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.widgets.WidgetFactory;

// The databases of a loaded connection (its LoadResult is the input), each with its collections.
public class DatabaseTree extends TreeViewer
{
    public record CollectionNode(MongoConnectionInfo connection, String database, String collection)
    {
        @Override
        public String toString()
        {
            // No label provider is set here, so this name is what the tree shows for the node.
            return collection;
        }
    }

    // Actions on a collection: each hook adds its items to the context menu of the collection chosen.
    public static final List<BiConsumer<Menu, CollectionNode>> COLLECTION_MENU = new CopyOnWriteArrayList<>();

    public DatabaseTree(Composite parent)
    {
        super(WidgetFactory.newTree(parent, true, false, true, false, false, false, false));
        setContentProvider(new ITreeContentProvider()
        {
            @Override
            public Object[] getElements(Object input)
            {
                // Any input other than a LoadResult, null included, shows an empty tree.
                return input instanceof LoadResult result ? result.databases().keySet().toArray() : new Object[0];
            }

            @Override
            public Object[] getChildren(Object parent)
            {
                LoadResult result = (LoadResult) getInput();
                // Only a String, which is a database name, has children; the input must then be a
                // LoadResult and the name a key of its map.
                return parent instanceof String database ? result.databases().get(database).stream()
                        .map(c -> new CollectionNode(result.connection(), database, c)).toArray() : new Object[0];
            }

            @Override
            public Object getParent(Object element)
            {
                return null;
            }

            @Override
            public boolean hasChildren(Object element)
            {
                // Every database shows an expander, even one with no collections, without the map
                // being read.
                return element instanceof String;
            }
        });
        Menu menu = new Menu(getControl());
        menu.addListener(SWT.Show, e ->
        {
            // The items from the last showing are removed first, or the hooks would add them again
            // every time.
            for (MenuItem item : menu.getItems())
                item.dispose();
            // Only the first selected element counts, and a selected database adds nothing, so the
            // menu is then empty.
            if (getStructuredSelection().getFirstElement() instanceof CollectionNode node)
                COLLECTION_MENU.forEach(hook -> hook.accept(menu, node));
        });
        getControl().setMenu(menu);
    }
}
