/*
 * Login page that sends the e-mail, password and machine name to the licence server as an
 * "activate" request. The server's answer, or its failure, appears as this page's message.
 */
package t3.dataman.gui.registration;

import static java.net.URLEncoder.encode;
import static java.nio.charset.StandardCharsets.UTF_8;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.common.license.server.ConnectivityCheck;
import t3.utils.AppInfo;
import t3.utils.AsyncTasks;
import t3.utils.gui.Layouts;
import t3.utils.widgets.GridDataBuilder;

/** Sends the account and the activation request to the licence server and shows its answer. */
public class LoginPage extends RegistrationPage {

	Text user;
	Text password;
	Button loginButton;

	/**
	 * Stays incomplete from the start, so the wizard cannot move past it.
	 */
	public LoginPage(String title) {
		super(title);
		// Only the licence server's acceptance would complete the login.
		setPageComplete(false);
	}

	@Override
	void createContents(Composite parent) {
		final Composite page = createHeadedPage(parent, "Log in to your account",
				"Log in with your account to activate " + AppInfo.getAppName() + " on this machine.");
		final Composite form = new Composite(page, SWT.NONE);
		form.setLayout(Layouts.gridLayout(2));
		form.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		new Label(form, SWT.NONE).setText("E-mail:");
		user = new Text(form, SWT.BORDER);
		user.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		new Label(form, SWT.NONE).setText("Password:");
		password = new Text(form, SWT.BORDER | SWT.PASSWORD);
		password.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		loginButton = new Button(form, SWT.PUSH);
		loginButton.setText("Log in");
		// The button runs login through a RunnableSelectionAdapter bound to this page.
		loginButton.addSelectionListener(new RunnableSelectionAdapter(this, this::login));
	}

	private void login() {
		// Clears what the last attempt showed before a new request starts.
		setErrorMessage(null);
		setMessage("Asking the licence server...");
		// Each value is URL-encoded as UTF-8, so a password such as "a&b" is sent as "a%26b" and
		// cannot split the form fields. The machine name comes from the wizard's shared activation
		// context.
		final String request = "user=" + encode(user.getText(), UTF_8) + "&password=" + encode(password.getText(), UTF_8)
				+ "&machine=" + encode(activationContext.machine, UTF_8);
		// The send runs as a background task and 30000 is passed with it. A null success text
		// means that success clears both the message and the error.
		showOutcome(AsyncTasks.submit(() -> ConnectivityCheck.send("activate", request, 30000), "License activation"), null);
	}

	@Nonnull
	@Override
	public WizardPageId getPageId() {
		return WizardPageId.Login;
	}
}
