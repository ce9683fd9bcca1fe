/*
 * Welcome page of the registration wizard: a headed page that names the application and explains
 * what activation does.
 */
package t3.dataman.gui.registration;

import javax.annotation.Nonnull;

import org.eclipse.swt.widgets.Composite;

import t3.utils.AppInfo;

public class IntroPage extends RegistrationPage {

	public IntroPage(String title) {
		super(title);
	}

	@Override
	void createContents(Composite parent) {
		createHeadedPage(parent, "Welcome to " + AppInfo.getAppName(), "Activation unlocks the features of your licence: "
				+ "you log in with your account, and the licence server activates this machine.");
	}

	@Nonnull
	@Override
	public WizardPageId getPageId() {
		return WizardPageId.Intro;
	}
}
