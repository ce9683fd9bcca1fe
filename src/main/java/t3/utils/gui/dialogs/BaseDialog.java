package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable dialog with a title, bounds kept per settings id while the program runs, and hooks that
 * fill the controls once the contents exist.
 */
public class BaseDialog extends Dialog
{
    private static final DialogSettings BOUNDS = new DialogSettings("dialogs");

    private String title;
    private String settingsId;

    public BaseDialog(Shell parent)
    {
        super(parent);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    protected void setDialogTitle(String title)
    {
        this.title = title;
        if (getShell() != null)
            getShell().setText(title);
    }

    protected void setSettingsId(String settingsId)
    {
        this.settingsId = settingsId;
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings()
    {
        return settingsId == null ? null : DialogSettings.getOrCreateSection(BOUNDS, settingsId);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        if (title != null)
            shell.setText(title);
        configureShell();
    }

    /** Runs while the shell is set up, before the buttons exist. */
    protected void configureShell()
    {}

    @Override
    protected Control createContents(Composite parent)
    {
        Control contents = super.createContents(parent);
        onLoad();
        initValues();
        return contents;
    }

    /** Runs once the contents and buttons exist, before the dialog shows. */
    protected void onLoad()
    {}

    /** Fills the controls; runs after onLoad. */
    protected void initValues()
    {}
}
