package app.utils.connman;

import org.eclipse.swt.widgets.Shell;

/** The window in which a manager shows its connections. */
public interface ConnectionManagerView
{
    int open();

    Shell getShell();
}
