/*
 * Lets a connection manager open its screen and reach that screen's shell.
 */
package app.utils.connman;

import org.eclipse.swt.widgets.Shell;

public interface ConnectionManagerView
{
    int open();

    Shell getShell();
}
