/*
 * Shows the final wizard page after a successful activation. createContents builds an
 * icon-and-text row, a separator and a link once, and refresh rewrites their text from the current
 * active and trial licenses. refresh reads the label, link and container fields that
 * createContents assigns, so it must run after it. The license state decides whether the trial
 * lines stay visible and whether the bottom link asks for a purchase or names the unlocked
 * edition.
 */
package t3.dataman.gui.registration;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import t3.common.license.License;
import t3.common.license.trial.TrialLicense;
import t3.utils.Licensing;
import t3.utils.Links;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;

public class ActivationSuccessPage extends RegistrationPage {
	private Composite container;
	private Label titleLabel;
	private Label trialLabel;
    private Label trialNoticeLabel;
	private Link purchaseLink;

	public ActivationSuccessPage(String title) {
		super(title);
	}

	@Override
	void createContents(Composite parent) {
        // container is kept so refresh can relayout its parent after widgets are hidden or their
        // text changes length.
        container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.withDisplaySpacing()
				.setMarginsLrtb(30, 30, 30, 0)
				.setSpacing(0, 15)
				.build());
		container.setLayoutData(GridDataBuilder.create()
				.grab(true, false)
				.build());

		final Composite row = new Composite(container, SWT.NONE);
		row.setLayout(GridLayoutBuilder.withDisplaySpacing().setNumColumns(2).build());
		row.setLayoutData(GridDataBuilder.create()
				.grab(true, false)
				.build());

		final Label icon = new Label(row, SWT.NONE);
		icon.setImage(ImageLoader.getImage(IconName.RegistrationSuccess));

		final Composite textHolder = new Composite(row, SWT.NONE);
		textHolder.setLayout(GridLayoutBuilder.withDisplaySpacing().build());
		textHolder.setLayoutData(GridDataBuilder.create().grab(true, true).build());
		
		titleLabel = (Label) ScaleUtil.createText(textHolder, false);
		titleLabel.setText("Thank you for activating Studio 3T");
		titleLabel.setFont(getTitleFont());

		trialLabel = new Label(textHolder, SWT.NONE);
		// Placeholder text; refresh replaces it with the real day count when the trial license is
		// a trial.
		trialLabel.setText("Your XX day full product trial is now active.");

        // The separator is stored in this field so hideTrialDetails can hide it together with the
        // trial line.
        trialNoticeLabel = ScaleUtil.createSeparator(container);

        purchaseLink = (Link) ScaleUtil.createText(container, true);
        ScaleUtil.enableLinks(purchaseLink);
	}

    /**
     * Hides the trial line and the separator and sets exclude so the grid layout gives them no
     * space. Both casts assume the widgets carry GridData layout data, and the change only shows
     * after the relayout at the end of refresh.
     */
    private void hideTrialDetails() {
        trialLabel.setVisible(false);
        ((GridData) trialLabel.getLayoutData()).exclude = true;
        trialNoticeLabel.setVisible(false);
        ((GridData) trialNoticeLabel.getLayoutData()).exclude = true;
    }
	
	@Override
	public void refresh() {
        final License activationState = Licensing.getActiveLicense();
        final License trialState = Licensing.getTrialLicense();
	    // The edition name is appended only when the trial license is not a trial; during a trial
	    // the title ends with a trailing space instead.
	    titleLabel.setText("Thank you for activating Studio 3T " + (trialState.isTrial() ? "" : activationState.getEdition().displayString()));        

        // Trial widgets are touched only while none of them is disposed.
        if (!ScaleUtil.isAnyDisposed(new Widget[]{trialLabel, trialNoticeLabel})) {
            // A purchased active license takes precedence over any trial, so the trial details are
            // hidden even if a trial also exists.
            if (activationState.isPurchased()) {
                hideTrialDetails();
            } else if (trialState.isTrial()) {
                // The cast relies on isTrial() being true only for TrialLicense instances.
                final int trialDays = ((TrialLicense) trialState).getTrialDays();
                trialLabel.setText("Your " + trialDays + " day full product trial is now active.");
            } else {
                Logger.error("Couldn't update success login page correctly.");
                hideTrialDetails();
            }
        }
        
        // Example: during a trial whose active license requires a license afterwards, the text
        // reads "Once the trials ends you will need to purchase a license.", with the last words
        // linking to the buy URL. Otherwise it names the edition the copy falls back to.
        if (trialState.isTrial()) {
            final String edition = activationState.getEdition().displayString();
            final String purchaseDetails = activationState.requiresLicenseAfterTrial() ?
                    "you will need to <a href=\"" + Links.BUY_LICENSE_URL + "\">purchase a license</a>."
                    : " your copy will revert to the " + edition + " edition.";
            final String purchaseInfo = "Once the trials ends " + purchaseDetails;
            purchaseLink.setText(purchaseInfo);
        } else {
            purchaseLink.setText("You can now use all the features of the " + activationState.getEdition().displayString() + " edition.");
        }
        // Relayouts from the parent with both flags set, so excluded widgets collapse and longer
        // text rewraps.
        container.getParent().layout(true, true);
	}

	@Nonnull
	@Override
	public WizardPageId getPageId() {
		return WizardPageId.Finish;
	}
	
	/**
	 * Returning null here and in getNextPage gives this finish page no previous or next page.
	 */
	@Override
	public IWizardPage getPreviousPage() {
		return null;
	}

	@Override
	public IWizardPage getNextPage() {
		return null;
	}

}
