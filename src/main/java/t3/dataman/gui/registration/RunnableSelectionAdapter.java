/*
 * Adapts a Runnable into an SWT selection listener: the action runs on each selection, and nothing
 * happens when it is null.
 */
package t3.dataman.gui.registration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionAdapter extends SelectionAdapter {

	final Runnable action;
	final RegistrationComponent owner;

	RunnableSelectionAdapter(RegistrationComponent owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (action != null) {
			action.run();
		}
	}

}
