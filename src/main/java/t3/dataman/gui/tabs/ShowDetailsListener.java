/*
 * Opens a dialog with a run's details when the details button is selected. A failed run gets an
 * error dialog and any other run an information dialog.
 */
package t3.dataman.gui.tabs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDetailsListener extends SelectionAdapter
{
    final DetailsButtonInstaller owner;

    ShowDetailsListener(DetailsButtonInstaller owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The run's counts and time, or why it did not run.
        ResultsTab run = owner.owner;
        // The dialog's parent is the map-reduce tab's shell.
        MessageDialog.open(run.failed ? MessageDialog.ERROR : MessageDialog.INFORMATION, run.host.getShell(), "Details",
                run.details, SWT.NONE);
    }
}
