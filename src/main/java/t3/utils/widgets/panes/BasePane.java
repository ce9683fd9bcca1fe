package t3.utils.widgets.panes;

import org.eclipse.swt.widgets.Composite;

import t3.utils.state.Stateful;

/** A composite whose state the state framework saves and restores. */
public abstract class BasePane extends Composite implements Stateful
{
    public BasePane(Composite parent, int style)
    {
        super(parent, style);
    }
}
