/*
 * A read-only combo that shows items through a labeler and maps the combo's indices back into the
 * same list. The list is held by reference, so its changes appear only after refresh.
 */
package t3.utils.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ObjectCombo<T> extends Composite
{
    private final Combo combo;
    private final List<T> items;
    private final Function<T, String> labeler;

    public ObjectCombo(Composite parent, List<T> items, T selected, Function<T, String> labeler)
    {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        combo = new Combo(this, SWT.READ_ONLY);
        this.items = items;
        this.labeler = labeler;
        // refresh runs first so the labels exist before select looks up the item's index.
        refresh();
        select(selected);
    }

    public void onSelection(Consumer<T> listener)
    {
        // Fires on user choices only; select and refresh do not send selection events.
        combo.addListener(SWT.Selection, e -> listener.accept(getSelection()));
    }

    public void select(T item)
    {
        // Items are matched with equals. An item not in the list gives -1, which the combo
        // ignores, so the previous selection stays.
        combo.select(items.indexOf(item));
    }

    public T getSelection()
    {
        int index = combo.getSelectionIndex();
        // A negative index means nothing is selected and yields null.
        return index < 0 ? null : items.get(index);
    }

    public void refresh()
    {
        // This keeps the index, not the item: after items are reordered or removed, the item now
        // at that index is selected, and an index beyond the end leaves nothing selected.
        int index = combo.getSelectionIndex();
        combo.setItems(items.stream().map(labeler).toArray(String[]::new));
        combo.select(index);
    }
}
