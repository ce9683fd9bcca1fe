/*
 * Drives the registration wizard through SWT without a real user: each test opens the
 * ExtendedWizardDialog without blocking, works its widgets by firing Selection events directly,
 * and checks which page is current and which buttons are enabled. A licence server script runs
 * once as a separate JVM for the whole class, and its port goes into the ConnectivityCheck server
 * property, so the activation and login pages contact it. Both tests expect that server to answer
 * with a 403 refusal. Asynchronous results are awaited by pumping the display's event queue until
 * a condition holds.
 */
package t3.dataman.gui.registration;

import static org.eclipse.jface.dialogs.IDialogConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import t3.common.license.server.ConnectivityCheck;
import t3.utils.gui.wizard.ExtendedWizardDialog;
import t3.utils.AppInfo;
import t3.utils.prefs.AppPreferences;
import t3.utils.settings.Settings;

class RegistrationTest {
	/**
	 * Shared by every test: started before the first and destroyed after the last.
	 */
	static Process standIn;

	final Display display = Display.getDefault();
	final RegistrationWizard wizard = new RegistrationWizard();
	/**
	 * Each test instance gets a fresh wizard and dialog, parented to a new Shell on the default
	 * Display.
	 */
	final ExtendedWizardDialog dialog = new ExtendedWizardDialog(new Shell(display), wizard);

	/** The licence server's stand-in, as scripts/start runs it, on a free loopback port given to the setting. */
	@BeforeAll
	static void startStandIn() throws Exception {
		// Uses the current JVM's launcher, falling back to "java" on the PATH, to run the
		// single-file source with port argument 0 so the OS picks a free port. stderr is merged,
		// so the first line read is whatever the process prints first.
		standIn = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"), "stubs/LicenseServer.java", "0")
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		System.setProperty(ConnectivityCheck.SERVER_PROPERTY, "http://localhost:" + line.replaceAll("\\D", "") + "/");
	}

	@AfterAll
	static void stopStandIn() {
		standIn.destroy();
	}

	@AfterEach
	void close() {
		// Disposes the Shell passed to the dialog's constructor, and with it the dialog's shell,
		// which is its child.
		dialog.getShell().getParent().dispose();
	}

	void open() {
		// Without blocking, open returns at once, so the test itself must pump events, as waitFor
		// does.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	static void press(Widget widget) {
		// Only the listeners run, with an empty Event, so a widget's own state, such as a
		// checkbox's selection, must be set first, as agree() does.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	boolean enabled(int button) {
		return dialog.getButton(button).isEnabled();
	}

	void agree(boolean agree) {
		// Valid only while the EULA page is current; on any other page the cast throws.
		EulaPage eula = (EulaPage) dialog.getCurrentPage();
		eula.agreeButton.setSelection(agree);
		press(eula.agreeButton);
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 20 seconds, dispatching all pending UI events between checks
		// so results posted to the display thread can land. A condition that never holds fails
		// with "timed out".
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			while (display.readAndDispatch()) {
			}
		}
	}

	/**
	 * Depth-first search that returns the first control of the given type, the control itself
	 * included, or null if there is none.
	 */
	static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		return control instanceof Composite parent ? Arrays.stream(parent.getChildren()).map(c -> find(c, type))
				.filter(l -> l != null).findFirst().orElse(null) : null;
	}

	@Test
	void eulaAllowsNextAndFinishOnlyWhileAgreed() {
		open();
		assertTrue(dialog.getCurrentPage() instanceof EulaPage);
		assertFalse(enabled(NEXT_ID) || enabled(FINISH_ID));
		agree(true);
		assertTrue(enabled(NEXT_ID) && enabled(FINISH_ID));
		agree(false);
		assertFalse(enabled(NEXT_ID) || enabled(FINISH_ID));
	}

	@Test
	void activationLeadsToTroubleshootingAndALoginTheStandInRefuses() throws Exception {
		open();
		agree(true);
		press(dialog.getButton(NEXT_ID));
		RegistrationPage consent = (RegistrationPage) dialog.getCurrentPage();
		assertEquals(WizardPageId.TelemetryConsent, consent.getPageId());
		// Resetting the preference and saving before the box is ticked means the later file check
		// proves the page itself persisted the value.
		AppPreferences.getInstance().setToDefault("telemetryOptOut"); // as on a new copy
		Settings.getInstance().save();
		// The first Button in the consent page's tree is taken to be the opt-out checkbox.
		Button optOut = find(consent.getControl(), Button.class);
		optOut.setSelection(true);
		press(optOut);
		press(dialog.getButton(NEXT_ID));
		// Leaving the consent page writes the preference to preferences.properties in the app data
		// folder.
		assertTrue(Files.readString(AppInfo.getDataFolder().toPath().resolve("preferences.properties")).contains("telemetryOptOut=true"));
		assertSame(wizard.introPage, dialog.getCurrentPage());
		press(dialog.getButton(NEXT_ID));
		ProductActivationPage activation = wizard.activationPage;
		assertSame(activation, dialog.getCurrentPage());
		assertSame(wizard.introPage, activation.getPreviousPage());
		// On the activation page Back and Next work, but Finish stays off.
		assertTrue(enabled(NEXT_ID) && enabled(BACK_ID) && !enabled(FINISH_ID));

		// The troubleshooting link shows the activation page's connectivity check, refused by the stand-in.
		press(find(activation.getControl(), Link.class));
		assertSame(wizard.troubleshootingPage, dialog.getCurrentPage());
		// The connectivity check reports its error asynchronously, so events are pumped until the
		// message is set.
		waitFor(() -> wizard.troubleshootingPage.getErrorMessage() != null);
		assertTrue(wizard.troubleshootingPage.getErrorMessage().contains("refused (403)"));
		// The check object belongs to the activation page and has finished by the time its error
		// shows.
		assertTrue(activation.connectivityCheck.isDone());
		press(dialog.getButton(BACK_ID));
		assertSame(activation, dialog.getCurrentPage());

		press(dialog.getButton(NEXT_ID));
		LoginPage login = wizard.loginPage;
		assertSame(login, dialog.getCurrentPage());
		login.user.setText("user@example.com");
		login.password.setText("secret");
		press(login.loginButton);
		// The login runs asynchronously too. Once its error appears, the wizard must still be on
		// the login page with Next and Finish disabled.
		waitFor(() -> login.getErrorMessage() != null);
		assertTrue(login.getErrorMessage().contains("refused (403): this licence server stand-in grants no licence"));
		assertSame(login, dialog.getCurrentPage());
		assertFalse(enabled(NEXT_ID) || enabled(FINISH_ID));
	}
}
