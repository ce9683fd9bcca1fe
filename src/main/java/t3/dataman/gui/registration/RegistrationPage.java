/*
 * Base class of the registration wizard's pages. createControl takes the wizard's activation
 * context, builds a one-column page and lets the subclass fill it, and each showing calls refresh.
 * Helpers build headed pages, styled text and links. showOutcome posts a background task's result
 * to the page's message or error line on the display thread.
 */
package t3.dataman.gui.registration;

import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.AsyncTasks;
import t3.utils.gui.FontId;
import t3.utils.gui.Fonts;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;

/** A page of the registration wizard; its contents are built in a one-column grid and refreshed when shown. */
public abstract class RegistrationPage extends WizardPage implements RegistrationComponent {

	/**
	 * Shared with the wizard and with every page; set in createControl, so it is null until the
	 * page's controls are built.
	 */
	RegistrationWizard.ActivationContext activationContext;

	protected RegistrationPage(String title) {
		super(title, title, null);
	}

	abstract void createContents(Composite parent);

	@Nonnull
	public abstract WizardPageId getPageId();

	@Override
	public void createControl(Composite parent) {
		// Taken before createContents so the subclass's contents and actions can use it.
		activationContext = getRegistrationWizard().activationContext;
		final Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(GridLayoutBuilder.withDisplaySpacing().build());
		createContents(page);
		setControl(page);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// refresh runs every time the page becomes visible, not just once, so pages can re-check
		// state on each visit.
		if (visible) {
			refresh();
		}
	}

	public void refresh() {
	}

	public boolean canFinish() {
		// Only a page whose id is Finish lets the wizard finish; the wizard asks the current page.
		return getPageId() == WizardPageId.Finish;
	}

	RegistrationWizard getRegistrationWizard() {
		return (RegistrationWizard) getWizard();
	}

	Font getTitleFont() {
		return Fonts.get(FontId.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, ScaleUtil.getDisplay());
	}

	void addVerticalFiller(Composite parent) {
		// The label grabs the spare space in both directions and spans all columns, which pushes
		// later rows down. The parent's layout must be a GridLayout, or the cast fails.
		new Label(parent, SWT.NONE).setLayoutData(GridDataBuilder.create().grab(true, true)
				.span(((GridLayout) parent.getLayout()).numColumns, 1).build());
	}

	StyledText createStyledText(Composite parent, String text) {
		final StyledText styledText = new StyledText(parent, SWT.WRAP | SWT.READ_ONLY);
		styledText.setText(text);
		styledText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		return styledText;
	}

	Link createActionLink(Composite parent, Image image, String text, Runnable action) {
		if (image != null) {
			new Label(parent, SWT.NONE).setImage(image);
		}
		final Link link = new Link(parent, SWT.NONE);
		// The whole text is wrapped in one anchor, so all of it is the clickable part.
		link.setText("<a>" + text + "</a>");
		link.addSelectionListener(new RunnableSelectionAdapter(this, action));
		return link;
	}

	/** A padded column headed by the title and a text, for the pages that have no layout of their own. */
	Composite createHeadedPage(Composite parent, String title, String text) {
		final Composite page = new Composite(parent, SWT.NONE);
		// Spacing of 15 between rows and margins of 30 on each side.
		page.setLayout(GridLayoutBuilder.withDisplaySpacing().setVerticalSpacing(15).setMarginsLrtb(30, 30, 30, 30).build());
		page.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		final Label header = (Label) ScaleUtil.createText(page, false);
		header.setText(title);
		header.setFont(getTitleFont());
		((Label) ScaleUtil.createText(page, false)).setText(text);
		return page;
	}

	/** Shows the task's failure as this page's error, or else the message, once the task ends. */
	void showOutcome(ListenableFuture<?> task, String success) {
		// Success clears the error and shows the success text. Failure shows the exception's
		// message as the error and clears the message.
		AsyncTasks.addCallback(task, result -> showLater(null, success), error -> showLater(error.getMessage(), null));
	}

	private void showLater(String error, String message) {
		// The callback may run off the UI thread. If the page is disposed before the update runs,
		// it is skipped.
		ScaleUtil.getDisplay().asyncExec(() -> {
			if (!getControl().isDisposed()) {
				setErrorMessage(error);
				setMessage(message);
			}
		});
	}
}
