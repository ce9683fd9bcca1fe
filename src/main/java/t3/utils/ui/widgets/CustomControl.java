package t3.utils.ui.widgets;

import org.eclipse.swt.widgets.Composite;

/** A composite widget whose text the state framework saves; it sends SWT.Modify when the text changes. */
public abstract class CustomControl extends Composite
{
    public CustomControl(Composite parent, int style)
    {
        super(parent, style);
    }

    public abstract String getText();

    public abstract void setText(String text);
}
