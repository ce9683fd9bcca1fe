/*
 * Keeps the stored documents and the SWT tree in step. applyInput rebuilds the tree and stores
 * each DocumentNode in its item's data, and the menu actions, find and export read nodes back from
 * there or from the stored list. The context menu is rebuilt every time it opens, so whether an
 * entry is enabled follows the current selection. Subclasses change the entries by overriding
 * fillContextMenu, and toText's serialization is shared by copying and export.
 */
package t3.utils.docsview;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.document.Document;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.text.TextRenderer;
import t3.utils.ClipboardUtil;
import t3.utils.ViewInput;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.settings.display.DisplayFlags;
import t3.utils.tasks.DeferredInitiator;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.WidgetFactory;

/**
 * A read-only view of documents: a button bar above a tree of their fields (key, value, type) whose context menu
 * copies, expands, collapses, finds and exports. The constructor builds it through onBuild and shows an empty input.
 */
public abstract class ResultsTabBase extends Composite
{
    /**
     * Created before onBuild runs, so overrides of onBuild can add buttons to it.
     */
    protected final Composite buttonBar;
    protected boolean confirmClose;
    private final int columnWidth;
    private final TextRenderer renderer = new TextRenderer();
    private Tree tree;
    private List<Document> documents = List.of();
    /**
     * Kept between searches to prefill the Find dialog.
     */
    private String lastFind = "";

    protected ResultsTabBase(Composite parent, DocsViewHost host, DeferredInitiator deferredInitiator, DisplayFlags flags,
            int columnWidth)
    {
        super(parent, SWT.NONE);
        // Must be assigned before onBuild, which sizes the columns with it.
        this.columnWidth = columnWidth;
        GridLayoutBuilder.compact().applyTo(this);
        buttonBar = new Composite(this, SWT.NONE);
        buttonBar.setLayout(GridLayoutBuilder.compact().setNumColumns(0).build());
        buttonBar.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        // onBuild runs inside this constructor, before any subclass field initializers or
        // constructor body, so overrides must not rely on subclass fields.
        onBuild();
        // Starting with an empty input means documents is an empty list from the start and is
        // never null after construction.
        applyInput(new ViewInput(), false);
    }

    protected void onBuild()
    {
        tree = WidgetFactory.newTree(this, false, true, true, false, false, true, true);
        tree.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        // Three columns, each as wide as the constructor's columnWidth argument.
        for (String title : new String[] {"Key", "Value", "Type"})
        {
            TreeColumn column = new TreeColumn(tree, SWT.LEFT);
            column.setText(title);
            column.setWidth(columnWidth);
        }
        Menu menu = new Menu(tree);
        // The old items are disposed and the menu refilled on every Show, so node-specific entries
        // are enabled only while something is selected.
        menu.addListener(SWT.Show, e ->
        {
            for (MenuItem item : menu.getItems())
                item.dispose();
            fillContextMenu(menu, new MenuOptions(true));
        });
        tree.setMenu(menu);
    }

    /** Shows the input's documents, each with its fields expanded; a null input shows none. */
    public void applyInput(ViewInput input, boolean forcePlain)
    {
        documents = input == null ? List.of() : input.getResults();
        // removeAll disposes the previous items along with the nodes stored in them.
        tree.removeAll();
        for (Document document : documents)
            addItem(new TreeItem(tree, SWT.NONE), document).setExpanded(true);
    }

    private TreeItem addItem(TreeItem item, DocumentNode node)
    {
        // Scalars show their rendered value and containers their toString; the third column is the
        // type's description.
        item.setText(new String[] {node.getName(), node.isScalar() ? renderer.render(node) : node.toString(),
                node.getType().getDescription()});
        // Storing the node on the item lets the menu actions and find map a tree item back to its
        // node.
        item.setData(node);
        // The whole subtree is built at once, not on expansion.
        for (DocumentNode child : node.getChildren())
            addItem(new TreeItem(item, SWT.NONE), child);
        // Returned so that the caller can expand a top-level item; nested items stay collapsed,
        // which is SWT's default.
        return item;
    }

    public List<Document> getDocuments()
    {
        return documents;
    }

    public Tree getTree()
    {
        return tree;
    }

    public void onShow()
    {}

    public void onDispose()
    {
        dispose();
    }

    protected void fillContextMenu(Menu menu, MenuOptions options)
    {
        // Only the first selected item counts. With no selection the node is null and the
        // node-specific entries are disabled, so their actions cannot run.
        DocumentNode node = tree.getSelectionCount() == 0 ? null : (DocumentNode) tree.getSelection()[0].getData();
        boolean selected = node != null;
        addEntry(menu, "Copy", options.isCopyEnabled(), selected, () -> ClipboardUtil.copy(toText(node)));
        addEntry(menu, "Copy key", options.isCopyKeyEnabled(), selected, () -> ClipboardUtil.copy(node.getName()));
        addEntry(menu, "Copy value", options.isCopyValueEnabled(), selected,
                () -> ClipboardUtil.copy(node.isScalar() ? renderer.render(node) : toText(node)));
        addEntry(menu, "Copy path", options.isCopyPathEnabled(), selected, () -> ClipboardUtil.copy(node.getPath()));
        // These entries need no selection because expand falls back to the whole tree.
        addEntry(menu, "Expand all", options.isExpandEnabled(), true, () -> expand(true));
        addEntry(menu, "Collapse all", options.isCollapseEnabled(), true, () -> expand(false));
        addEntry(menu, "Find...", options.isFindEnabled(), true, this::find);
        addEntry(menu, "Export...", options.isExportEnabled(), true, this::export);
    }

    private static void addEntry(Menu menu, String text, boolean offered, boolean enabled, Runnable action)
    {
        // An entry that is not offered is left out, and an offered one is greyed when enabled is
        // false.
        if (!offered)
            return;
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        item.addListener(SWT.Selection, e -> action.run());
    }

    /** The node as JSON-like text, its values as the renderer shows them. */
    public String toText(DocumentNode node)
    {
        // Example: a document with name "x" and tags ["a", 1] gives {"name": "x", "tags": ["a",
        // 1]}. Only string scalars and keys are quoted; other scalars appear as rendered.
        if (node.isScalar())
            return node.getType() == FieldType.STRING ? quote(renderer.render(node)) : renderer.render(node);
        // Any non-scalar that is not an array is written as an object with quoted keys.
        boolean array = node.getType() == FieldType.ARRAY;
        return node.getChildren().stream().map(child -> array ? toText(child) : quote(child.getName()) + ": " + toText(child))
                .collect(Collectors.joining(", ", array ? "[" : "{", array ? "]" : "}"));
    }

    private static String quote(String text)
    {
        // Backslashes are escaped first so that the ones added for quotes and newlines are not
        // doubled again. Other control characters, such as tabs, are left as they are.
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }

    // The items and all below them, in tree order.
    private List<TreeItem> items(TreeItem[] items, List<TreeItem> into)
    {
        // Collects the items in pre-order, each parent before its children.
        for (TreeItem item : items)
        {
            into.add(item);
            items(item.getItems(), into);
        }
        return into;
    }

    private void expand(boolean expanded)
    {
        // With a selection, only the selected items and their descendants change. A descendant
        // that is also selected is visited twice, which just repeats the same setExpanded call.
        items(tree.getSelectionCount() == 0 ? tree.getItems() : tree.getSelection(), new ArrayList<>())
                .forEach(item -> item.setExpanded(expanded));
    }

    /** Selects every value that contains the text the user gives, ignoring case. */
    void find()
    {
        // The dialog is prefilled with the previous search, and the null validator accepts any
        // text, including empty text.
        InputDialog dialog = new InputDialog(getShell(), "Find", "Find values containing:", lastFind, null);
        if (dialog.open() != Window.OK)
            return;
        lastFind = dialog.getValue();
        // Searches every item, expanded or not, but checks only scalar nodes. Containers never
        // match themselves, although their scalar fields can.
        List<TreeItem> hits = items(tree.getItems(), new ArrayList<>()).stream()
                .filter(item -> item.getData() instanceof DocumentNode node && node.isScalar() && !node.findMatches(lastFind, false).isEmpty())
                .toList();
        // Replaces the current selection; an empty array clears it.
        tree.setSelection(hits.toArray(TreeItem[]::new));
        if (hits.isEmpty())
            MessageDialog.openInformation(getShell(), "Find", "No value contains \"" + lastFind + "\".");
        else
            tree.showItem(hits.get(0));
    }

    /** Writes the documents as a JSON array to a file the user chooses. */
    public void export()
    {
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        dialog.setFilterExtensions(new String[] {"*.json", "*"});
        // Makes the dialog ask before it replaces an existing file.
        dialog.setOverwrite(true);
        String file = dialog.open();
        // A null path means the user cancelled.
        if (file != null)
            try
            {
                // Files.writeString writes UTF-8, with each document on its own line. For example,
                // two documents give "[\n{...},\n{...}\n]\n".
                Files.writeString(Path.of(file), documents.stream().map(this::toText).collect(Collectors.joining(",\n", "[\n", "\n]\n")));
            }
            catch (IOException e)
            {
                Dialogs.showError(getShell(), "Export", e);
            }
    }
}
