/*
 * Shows the final wizard page for an activation that hit the machine limit. createContents builds
 * a warning icon, a title and trial text, a separator and a mail link, and refresh rewrites them
 * from the current licenses. refresh reads the fields set by createContents, so it must run after
 * it. The limit notice is always shown; only the trial line depends on the license state.
 */
package t3.dataman.gui.registration;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.license.License;
import t3.utils.Licensing;
import t3.utils.Links;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;

public class MachineLimitPage extends RegistrationPage {
    /**
     * Kept so refresh can relayout it after the trial line has been retexted or excluded.
     */
    private Composite container;
    private Label titleLabel;
    private Label trialLabel;
    private Link limitLink;

	public MachineLimitPage(String title) {
		super(title);
	}

	@Override
	void createContents(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        container.setLayout(GridLayoutBuilder.withDisplaySpacing()
                .setMarginsLrtb(30, 30, 30, 0)
                .setSpacing(0, 15)
                .build());
        container.setLayoutData(GridDataBuilder.create()
                .grab(true, true)
                .build());

        Composite row = new Composite(container, SWT.NONE);
        row.setLayout(GridLayoutBuilder.withDisplaySpacing().setNumColumns(2).build());
        row.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.BEGINNING)
                .grab(true, false)
                .build());

        // The icon sits in its own holder aligned to the top centre, so it lines up with the title
        // rather than with the middle of the text block.
        Composite iconHolder = new Composite(row, SWT.NONE);
        iconHolder.setLayout(GridLayoutBuilder.withDisplaySpacing().build());
        iconHolder.setLayoutData(GridDataBuilder.create().align(SWT.CENTER, SWT.TOP).build());
        final Label icon = new Label(iconHolder, SWT.NONE);
        icon.setImage(ImageLoader.getImage(IconName.RegistrationSuccessWithWarning));

        Composite textHolder = new Composite(row, SWT.NONE);
        textHolder.setLayout(GridLayoutBuilder.withDisplaySpacing().build());
        textHolder.setLayoutData(GridDataBuilder.create().grab(true, true).build());

        titleLabel = (Label) ScaleUtil.createText(textHolder, false);
        titleLabel.setText("Thank you for activating Studio 3T");
        titleLabel.setFont(getTitleFont());
        
        trialLabel = (Label) ScaleUtil.createText(textHolder, false);
        // Initial text; refresh either replaces it or hides the label.
        trialLabel.setText("Your 30-day full product trial is now active. Switch to Free at any time by disabling your trial in the profile area of the Preferences.");

        ScaleUtil.createSeparator(container);
        
        Composite linkHolder = new Composite(container, SWT.NONE);
        linkHolder.setLayout(GridLayoutBuilder.withDisplaySpacing().build());
        linkHolder.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        
        limitLink = (Link) ScaleUtil.createText(linkHolder, true);        
        // Initial link text; refresh overwrites it with the machine-limit wording. enableLinks is
        // applied once, and the anchor in both texts points to the support mail address.
        limitLink.setText("You have activated your last Studio 3T instance. Please note that logging into a further VM or machine will mean you are limited to using the Free edition only. Please <a href=\"mailto:" + Links.SUPPORT_EMAIL + "\">contact us</a> if you have any questions.");
        ScaleUtil.enableLinks(limitLink);
	}
	
	@Override
	public void refresh() {
        final License license = Licensing.getActiveLicense();
        // The edition name is added only when the active license is not a trial. This checks the
        // active license, while the trial line below checks the trial license.
        titleLabel.setText("Thank you for activating Studio 3T " + (license.isTrial() ? "" : license.getEdition().displayString()));

        // Without a trial, the label is hidden and excluded from the grid so no blank row remains.
        // The cast assumes createText gave it GridData layout data.
        if (Licensing.getTrialLicense().isTrial()) {
            trialLabel.setText("Your 14-day trial is now active and you will get to experience all the features of Studio 3T for the duration of the trial.");
        } 
        else {
            trialLabel.setVisible(false);
            ((GridData) trialLabel.getLayoutData()).exclude = true;
        }
        
        limitLink.setText("You have reached the limit of machines Studio 3T can be used on. Please note that logging into a new VM or machine will not work. Please <a href=\"mailto:" + Links.SUPPORT_EMAIL + "\">contact us</a> if you have any questions.");
        // Relayouts the container with both flags set, so the excluded label and the new text take
        // effect.
        container.layout(true, true);
	}

	@Nonnull
	@Override
	public WizardPageId getPageId() {
		 return WizardPageId.Finish;
	}

	/**
	 * null here and in getNextPage means the page has no previous or next page, so it ends the
	 * wizard flow.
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
