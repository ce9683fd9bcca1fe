/*
 * Troubleshooting page that names the licence server and tells the user to check their network
 * access to it. Each time it shows, it reports the result of the activation page's connectivity
 * check.
 */
package t3.dataman.gui.registration;

import javax.annotation.Nonnull;

import org.eclipse.swt.widgets.Composite;

import t3.common.license.server.ConnectivityCheck;

/** Tells where the licence server is and whether the activation page's check reached it. */
public class TroubleshootingPage extends RegistrationPage {

	public TroubleshootingPage(String title) {
		super(title);
	}

	@Override
	void createContents(Composite parent) {
		createHeadedPage(parent, "Troubleshooting options", "Activation needs the licence server at "
				+ ConnectivityCheck.getServer() + ". Check that this machine reaches it (network, firewall, proxy), "
				+ "then go Back: the activation page checks again each time it shows.");
	}

	@Override
	public void refresh() {
		setMessage("Checking the licence server...");
		// Reuses the activation page's check task rather than starting a new one, so this shows
		// that check's result.
		showOutcome(getRegistrationWizard().activationPage.connectivityCheck, "The licence server answers.");
	}

	@Nonnull
	@Override
	public WizardPageId getPageId() {
		return WizardPageId.Troubleshooting;
	}
}
