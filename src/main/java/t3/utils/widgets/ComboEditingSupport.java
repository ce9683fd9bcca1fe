/*
 * Subclasses supply the options, their labels, the current value, and how a choice is stored. This
 * class turns them into one lazily created combo editor per column. For each edit, getCellEditor
 * refreshes the shared options array. JFace then passes getCurrentValue's result to doSetValue,
 * which fills the combo and preselects that value. The value read back through doGetValue ends in
 * setValue.
 */
package t3.utils.widgets;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Edits a cell with a read-only combo over the element's options; a choice is applied at once. */
public abstract class ComboEditingSupport<T> extends EditingSupport
{
    // one editor serves every cell of the column; the options are those of the element being edited
    private CellEditorHost editor;
    /**
     * Reassigned on each getCellEditor call; the anonymous editor reads it through the enclosing
     * instance, so labels and returned values match the element last passed to getCellEditor.
     */
    private T[] options;

    public ComboEditingSupport(ColumnViewer viewer)
    {
        super(viewer);
    }

    protected abstract String getOptionLabel(T option);

    protected abstract T getCurrentValue(Object element);

    protected abstract void applyValue(Object element, T value);

    protected abstract T[] getOptions(Object element);

    @Override
    protected boolean canEdit(Object element)
    {
        // getOptions is called here and again in getCellEditor; an empty array here means no
        // editor is offered for that element.
        return getOptions(element).length > 0;
    }

    @Override
    protected CellEditor getCellEditor(Object element)
    {
        options = getOptions(element);
        // Created on the first edit and reused afterwards; its parent is the viewer's control,
        // which must be a Composite such as a Table or Tree.
        if (editor == null)
            editor = new CellEditorHost((Composite) getViewer().getControl())
            {
                private Combo combo;

                @Override
                protected Control createControl(Composite parent)
                {
                    combo = new Combo(parent, SWT.READ_ONLY);
                    combo.addSelectionListener(new EditorApplyListener(this));
                    combo.addMouseListener(new ComboFocusListener(combo));
                    return combo;
                }

                @Override
                protected Object doGetValue()
                {
                    int index = combo.getSelectionIndex();
                    // Maps the combo index back to the option; with options [A, B] and index 1 it
                    // returns B, and with no selection it returns null.
                    return index < 0 ? null : options[index];
                }

                @Override
                protected void doSetFocus()
                {
                    combo.setFocus();
                }

                @Override
                protected void doSetValue(Object value)
                {
                    // Items are rebuilt on every doSetValue because the reused combo may last have
                    // shown another element's options.
                    combo.setItems(Arrays.stream(options).map(ComboEditingSupport.this::getOptionLabel).toArray(String[]::new));
                    // indexOf compares with equals; a current value that is not among the options
                    // gives -1, and the combo then shows nothing selected.
                    combo.select(Arrays.asList(options).indexOf(value));
                }
            };
        return editor;
    }

    @Override
    protected Object getValue(Object element)
    {
        return getCurrentValue(element);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setValue(Object element, Object value)
    {
        // Pairs with doGetValue's null: ending an edit with nothing chosen leaves the element
        // unchanged.
        if (value != null)
            applyValue(element, (T) value);
    }
}
