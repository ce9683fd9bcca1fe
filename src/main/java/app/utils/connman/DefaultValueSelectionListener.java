/*
 * When a Default radio changes, asks the owning panel to enable or disable every option's text box
 * according to its Custom radio.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultValueSelectionListener extends SelectionAdapter
{
    final ConnectionOptionsPanel owner;

    DefaultValueSelectionListener(ConnectionOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.updateControls();
    }
}
