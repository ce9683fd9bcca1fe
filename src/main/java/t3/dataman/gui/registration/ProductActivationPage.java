/*
 * Introduces the two-step activation. createContents lays out a header, a grid of step images with
 * text, and a troubleshooting link. Each time refresh runs, it prepares activation and starts a
 * background check that the license server can be reached. The second step depends on the
 * activation context: with no trial available it offers a store link, otherwise it announces a
 * trial. Navigation runs from the intro page through this page to the login page, and the
 * troubleshooting link jumps straight to its page.
 */
package t3.dataman.gui.registration;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.pmw.tinylog.Logger;

import t3.common.license.server.ConnectivityCheck;
import t3.utils.AsyncTasks;
import t3.utils.Links;
import t3.utils.gui.Layouts;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;
import t3.utils.gui.wizard.ExtendedWizardDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;

public class ProductActivationPage extends RegistrationPage {
	
	/**
	 * Holds the future of the latest connectivity check. It stays null until refresh first runs,
	 * and each refresh replaces it.
	 */
	public ListenableFuture connectivityCheck;
	
	public ProductActivationPage(String title) {
		super(title);
	}

	@Override
	void createContents(Composite parent) {
		final Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(GridLayoutBuilder.withDisplaySpacing()
				.setSpacing(-1, 15)
				.setMarginsLrtb(30, 30, 30, 30)
				.build());
		page.setLayoutData(GridDataBuilder.create().grab(true, true).build());

		final Composite headerHolder = new Composite(page, SWT.NONE);
		headerHolder.setLayout(GridLayoutBuilder.withDisplaySpacing()
				.setVerticalSpacing(13)
				.setMarginsLrtb(0, 0, 5, 0)
				.build());
		headerHolder.setLayoutData(GridDataBuilder.create().grab(true, false).build());

		final Label header = (Label) ScaleUtil.createText(headerHolder, false);
		header.setText("Activate your copy of Studio 3T");
		header.setFont(getTitleFont());

		final Label description = (Label) ScaleUtil.createText(headerHolder, false);
		description.setText("Studio 3T requires a simple two-step product activation. The process is as follows:");
			
		// Two columns pair each step image with its text.
		final Composite stepsHolder = new Composite(page, SWT.NONE);
		stepsHolder.setLayout(GridLayoutBuilder.withDisplaySpacing()
				.setNumColumns(2).setSpacing(11, 15)
				.build());
		stepsHolder.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		
		final Label actorImage = new Label(stepsHolder, SWT.NONE);
		actorImage.setImage(ImageLoader.getImage(IconName.RegistrationGetStartedMan));
		final Label step1Info = (Label) ScaleUtil.createText(stepsHolder, false);
		step1Info.setText("You will need your own 3T Account - Create one now for free, or log in with an existing account.");
		ScaleUtil.createSpacer(stepsHolder, new Point(2, 1));

		// activationContext is inherited and must be set before createContents runs, because it
		// fixes which second step is built. refresh does not revisit this choice.
		if (activationContext.isTrialUnavailable()) {
			final Label licenseImage = new Label(stepsHolder, SWT.NONE);
			licenseImage.setImage(ImageLoader.getImage(IconName.RegistrationGetStartedLicense));

			final Link step2Info = new Link(stepsHolder, SWT.NONE);
			step2Info.setText("Need a commercial license?\n<a href=\"" + Links.STORE_URL + "\">Purchase one here.</a>");
			ScaleUtil.enableLinks(step2Info);
		} else {
			final Label fireworksImage = new Label(stepsHolder, SWT.NONE);
			fireworksImage.setImage(ImageLoader.getImage(IconName.RegistrationGetStartedFireworks));

			final Label step2Info = (Label) ScaleUtil.createText(stepsHolder, false);
			step2Info.setText("Enjoy a 30-day trial of Studio 3T Ultimate.");
			step2Info.setLayoutData(GridDataBuilder.create().grab(true, false).build());
		}
		
        // Grabbing vertical space and aligning bottom-left pushes the troubleshooting link to the
        // foot of the page.
        final Composite troubleshootingHolder = new Composite(page, SWT.NONE);
        troubleshootingHolder.setLayout(Layouts.gridLayout(1));
        troubleshootingHolder
                .setLayoutData(GridDataBuilder.create().grab(false, true).align(SWT.LEFT, SWT.BOTTOM).build());
        // The action skips the wizard's next-page order and shows the troubleshooting page
        // directly.
        createActionLink(troubleshootingHolder, null, "Troubleshooting options", () -> getContainer().showPage(getRegistrationWizard().troubleshootingPage));
	}
	
	@Override
	public void refresh() {
		((ExtendedWizardDialog) getRegistrationWizard().getContainer()).getButton(IDialogConstants.NEXT_ID).setFocus();
		getRegistrationWizard().prepareActivation();

		// Checks in the background whether the license server can be reached
		connectivityCheck = AsyncTasks.submit(() -> {
			// Runs off the UI thread with the argument 30000. The result is discarded, so only a
			// thrown error matters.
			new ConnectivityCheck().check(30000);
			return null;
		}, "License Manager connectivity check");
		// Success is ignored and failure is only logged; nothing on this page reacts to an
		// unreachable server beyond that.
		AsyncTasks.addCallback(connectivityCheck, (Consumer<Void>) unused -> {}, (Consumer<Throwable>) error -> Logger.error(error));
	}

	@Nonnull
	@Override
	public WizardPageId getPageId() {
		return WizardPageId.ProductActivation;
	}

	/**
	 * Back leads to the intro page and Next to the login page.
	 */
	@Override
	public IWizardPage getPreviousPage() {
		return getRegistrationWizard().introPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return getRegistrationWizard().loginPage;
	}
}
