/*
 * A SashForm whose sash width is scaled for the display when it is constructed.
 */
package t3.utils.widgets;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

public class ScaledSashForm extends SashForm
{
    public ScaledSashForm(Composite parent, int style)
    {
        super(parent, style);
        // SASH_WIDTH is an instance field, so scaling it here affects only this form.
        SASH_WIDTH = ScaleUtil.scaleX(SASH_WIDTH);
    }
}
