/*
 * Shows a one-line label under the tab folder with the current licence's edition, prefixed with
 * Trial of while a trial is active; update re-reads the licence every time it runs.
 */
package t3.dataman.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.common.license.License;
import t3.utils.Licensing;
import t3.utils.widgets.GridDataBuilder;

public class TrialPanel extends Composite
{
    private static TrialPanel instance;
    private final Label label;

    TrialPanel(Composite parent)
    {
        super(parent, SWT.NONE);
        instance = this;
        setLayout(new FillLayout());
        setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        label = new Label(this, SWT.NONE);
        update();
    }

    public static TrialPanel getInstance()
    {
        return instance;
    }

    @Override
    public void update()
    {
        License license = Licensing.getLicense();
        // isTrial is false for a trial that has expired or that the user switched off, so the
        // prefix disappears then.
        label.setText((license.isTrial() ? "Trial of " : "") + license.getEdition().getFullAppDisplayString());
        super.update();
    }
}
