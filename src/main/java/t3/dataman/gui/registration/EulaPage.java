/*
 * Shows the license agreement with an agree and a disagree radio choice. The wizard may move on or
 * finish only while agree is selected. The agree button's listener receives this page so it can
 * react when the choice changes.
 */
package t3.dataman.gui.registration;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.eula.EulaViewer;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;

public class EulaPage extends RegistrationPage {

	/**
	 * Package-visible so other classes in the package can read the choice. It is null until
	 * createContents runs, so canFlipToNextPage and canFinish need the page to be built first.
	 */
	Button agreeButton;

	public EulaPage(String title) {
		super(title);
	}

	@Override
	void createContents(Composite parent) {
		final Composite textHolder = new Composite(parent, SWT.NONE);
		textHolder.setLayout(GridLayoutBuilder.withDisplaySpacing().setMarginsLrtb(30, 20, 30, 0).build());
		textHolder.setLayoutData(GridDataBuilder.create().grab(true, true).build());

		final Label header = new Label(textHolder, SWT.NONE);
		header.setText("End user license agreement");
		header.setFont(getTitleFont());

		EulaViewer.getInstance().createControl(textHolder);

		ScaleUtil.createSeparator(parent);

		final Composite buttonHolder = new Composite(parent, SWT.NONE);
		buttonHolder.setLayout(GridLayoutBuilder.withDisplaySpacing().setNumColumns(2).setMarginsLrtb(30, 30, 10, 20).build());
		buttonHolder.setLayoutData(GridDataBuilder.create().align(SWT.LEFT, SWT.FILL).grab(true, false).build());

		// Both radio buttons share buttonHolder, so SWT keeps at most one of them selected.
		agreeButton = new Button(buttonHolder, SWT.RADIO);
		agreeButton.setText("I agree \t");

		final Button disagreeButton = new Button(buttonHolder, SWT.RADIO);
		disagreeButton.setText("I don't agree");
		// Disagree starts selected, so both navigation checks begin as false.
		disagreeButton.setSelection(true);

		// Gives focus to the holder rather than to either radio button.
		buttonHolder.forceFocus();
		agreeButton.addSelectionListener(new AgreeSelectionListener(this));
		addVerticalFiller(parent);
	}

	@Nonnull
	@Override
	public WizardPageId getPageId() {
		return WizardPageId.Eula;
	}

	@Override
	public boolean canFlipToNextPage() {
		return agreeButton.getSelection();
	}

	public boolean canFinish() {
		return agreeButton.getSelection();
	}
}
