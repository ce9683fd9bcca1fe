/*
 * Commits the cell editor host's value when the control is selected, then deactivates the editor.
 */
package t3.utils.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditorApplyListener extends SelectionAdapter
{
    final CellEditorHost editor;

    EditorApplyListener(final CellEditorHost editor)
    {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        this.editor.fireApplyEditorValue();
        this.editor.deactivate();
        // Clearing doit asks SWT to skip the event's default action.
        event.doit = false;
    }
}
