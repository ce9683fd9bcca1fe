package t3.dataman.gui.registration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Lets the dialog ask the EULA page again whether Next and Finish may be used. */
class AgreeSelectionListener extends SelectionAdapter {

	final EulaPage owner;

	AgreeSelectionListener(EulaPage owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.getWizard().getContainer().updateButtons();
	}
}
