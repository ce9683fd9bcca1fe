/*
 * A singleton whose createControl builds a new read-only, wrapping text control on each call,
 * filled from the eula.txt resource next to this class.
 */
package t3.utils.gui.eula;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.TextMatcher;
import t3.utils.widgets.GridDataBuilder;

/** Shows the licence agreement that ships with the program. */
public final class EulaViewer
{
    private static final EulaViewer INSTANCE = new EulaViewer();

    private EulaViewer()
    {}

    public static EulaViewer getInstance()
    {
        return INSTANCE;
    }

    public Text createControl(Composite parent)
    {
        Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
        text.setText(TextMatcher.loadResource(EulaViewer.class, "eula.txt"));
        // Grabbing both ways with a 560 by 260 hint gives the text a starting size while it grows
        // with the dialog. The GridData expects a grid-laid-out parent.
        text.setLayoutData(GridDataBuilder.create().grab(true, true).hint(560, 260).build());
        return text;
    }
}
