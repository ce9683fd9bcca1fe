package t3.dataman.gui.registration;

/** What a registration page is for; Finish marks a page the wizard may end on. */
public enum WizardPageId {
	Eula, TelemetryConsent, Intro, ProductActivation, Login, Troubleshooting, Finish
}
