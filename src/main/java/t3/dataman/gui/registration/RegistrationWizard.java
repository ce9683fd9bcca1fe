package t3.dataman.gui.registration;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.Wizard;

import t3.common.license.trial.TrialLicense;
import t3.utils.AppInfo;
import t3.utils.Licensing;

/** Agreement, usage data, then activation; only the licence server's acceptance of the login leads further. */
public class RegistrationWizard extends Wizard {

	final ActivationContext activationContext = new ActivationContext();
	final IntroPage introPage = new IntroPage("Welcome");
	final ProductActivationPage activationPage = new ProductActivationPage("Product activation");
	final LoginPage loginPage = new LoginPage("Log in");
	final TroubleshootingPage troubleshootingPage = new TroubleshootingPage("Troubleshooting");

	public RegistrationWizard() {
		setWindowTitle(AppInfo.getAppName() + " registration");
	}

	@Override
	public void addPages() {
		addPage(new EulaPage("License agreement"));
		addPage(new TelemetryConsentPage("Usage data") {
			@Nonnull
			@Override
			public WizardPageId getPageId() {
				return WizardPageId.TelemetryConsent;
			}
		});
		addPage(introPage);
		addPage(activationPage);
		addPage(loginPage);
		addPage(new ActivationSuccessPage("Activated"));
		addPage(new MachineLimitPage("Machine limit reached"));
		addPage(troubleshootingPage);
	}

	/** Names this machine for the activation request that the login sends. */
	void prepareActivation() {
		try {
			activationContext.machine = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			activationContext.machine = "unknown";
		}
	}

	@Override
	public boolean canFinish() {
		return getContainer().getCurrentPage() instanceof RegistrationPage page && page.canFinish();
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	/** What the activation request carries besides the account. */
	static class ActivationContext {
		// A machine that already had its trial gets no other.
		private final boolean trialUnavailable = ((TrialLicense) Licensing.getTrialLicense()).isGranted();
		String machine;

		boolean isTrialUnavailable() {
			return trialUnavailable;
		}
	}
}
