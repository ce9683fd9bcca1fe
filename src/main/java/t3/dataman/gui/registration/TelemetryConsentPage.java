/*
 * Asks the user to help improve the application and offers a checkbox to opt out of personalized
 * data collection. The checkbox state is read from and written to the application preferences
 * under one key. The header and the legal text are StyledText widgets, and each has a single style
 * range over its whole text: bold for the header, italic for the notice. The class is abstract, so
 * only a subclass can be instantiated.
 */
package t3.dataman.gui.registration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.FontId;
import t3.utils.gui.Fonts;
import t3.utils.gui.ImageResources;
import t3.utils.prefs.AppPreferences;
import t3.utils.settings.Settings;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;

public abstract class TelemetryConsentPage extends RegistrationPage {

	/**
	 * Preference key for the opt-out flag; true means the user objected to personalized
	 * collection.
	 */
	private static final String OPT_OUT = "telemetryOptOut";

	public TelemetryConsentPage(String title) {
		super(title);
	}

	@Override
	void createContents(Composite parent) {
		final Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(GridLayoutBuilder.withDisplaySpacing()
				.setMarginsLrtb(30, 30, 30, 0)
				.build());
		page.setLayoutData(GridDataBuilder.create().grab(true, true).build());

		// The trailing newline is part of the header text, so it is counted in the styled length
		// below.
		StyledText header = createStyledText(page, "Please help us to improve Studio 3T \n");
		StyleRange headerStyle = new StyleRange();
		headerStyle.font = Fonts.get(FontId.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, ScaleUtil.getDisplay());
		headerStyle.start = 0;
		// The range covers the whole header text as it stands now; changing the text later would
		// need a new range.
		headerStyle.length = header.getText().length();
		headerStyle.fontStyle = SWT.BOLD;
		header.setStyleRange(headerStyle);
		header.setWordWrap(true);

		final Composite optionsHolder = new Composite(page, SWT.NONE);
		optionsHolder.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		// Two columns; the legal text added last spans both.
		optionsHolder.setLayout(GridLayoutBuilder.withDisplaySpacing().setNumColumns(2).build());
		addVerticalFiller(optionsHolder);

		StyledText description = new StyledText(optionsHolder, SWT.WRAP);
		description.setEditable(false);
		description.setLayout(GridLayoutBuilder.withDisplaySpacing().setMarginsLrtb(0, 0, 20, 0).build());
		description.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		// Uses half of the parent's width as measured when the page is built.
		description.setSize(parent.getSize().x / 2, parent.getSize().y);

		description.append("Help us to improve Studio 3T by allowing Acme Corp to collect data while you are using the application, this will help us to understand customers needs and make your experience better."
				);

		Label image = new Label(optionsHolder, SWT.NONE);
		image.setLayoutData(GridDataBuilder.create().build());
		image.setImage(ImageResources.load("t3/utils/setup/customer-improvement-program.png"));

		final Button consentOption = new Button(optionsHolder, SWT.CHECK);
		consentOption.setText("Opt-out from collecting personalized data \n");
		// The choice is kept with the settings and shown again when the page opens.
		consentOption.setSelection(AppPreferences.getInstance().getBoolean(OPT_OUT));
		consentOption.addListener(SWT.Selection, e -> {
			// Each toggle stores the new state and saves the settings at once, so the choice
			// persists even if the wizard is later cancelled.
			AppPreferences.getInstance().setValue(OPT_OUT, consentOption.getSelection());
			Settings.getInstance().save();
		});

		StyledText optionDescription = new StyledText(optionsHolder, SWT.WRAP);
		optionDescription.setEditable(false);
		GridData optionDescriptionGD = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning both columns gives the legal text the full width of the options area.
		optionDescriptionGD.horizontalSpan = 2;
		optionDescription.setLayoutData(optionDescriptionGD);
		optionDescription.setText("I object that Acme Corp collects data about my use of the software and processes it in a personalized way linked to my user profile for analysis, marketing, and market research purposes. If I object by clicking the box I understand that anonymous usage data will be collected nonetheless. I am aware that the collection of anonymous telemetry may be switched off in Studio 3T preferences. Find more information in the privacy policy."
				);

		StyleRange style = new StyleRange();
		style.start = 0;
		// Italic over the full legal text, with the length taken from the text already set.
		style.length = optionDescription.getText().length();
		style.fontStyle = SWT.ITALIC;
		optionDescription.setStyleRange(style);
		optionDescription.setWordWrap(true);
		addVerticalFiller(page);
	}
}
