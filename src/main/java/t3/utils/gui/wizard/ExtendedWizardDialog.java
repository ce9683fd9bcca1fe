package t3.utils.gui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

import t3.utils.widgets.ScaleUtil;

/** A wizard dialog of a set width, in which the pages' texts wrap, and whose pages may reach its buttons. */
public class ExtendedWizardDialog extends WizardDialog
{
    public ExtendedWizardDialog(Shell parent, IWizard wizard)
    {
        super(parent, wizard);
    }

    @Override
    public Button getButton(int id)
    {
        return super.getButton(id);
    }

    @Override
    protected Point getInitialSize()
    {
        return getShell().computeSize(ScaleUtil.scaleX(760), SWT.DEFAULT, true);
    }
}
