/*
 * When the Custom radio becomes selected, clears the Default radio and enables and focuses the
 * text box, so a value can be typed at once.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CustomValueSelectionListener extends SelectionAdapter
{
    final CustomValuePanel panel;

    CustomValueSelectionListener(CustomValuePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // A radio also fires when it is deselected, so only a selection is acted on.
        if (panel.customButton.getSelection())
        {
            panel.defaultButton.setSelection(false);
            panel.customText.setEnabled(true);
            panel.customText.setFocus();
        }
    }
}
