/*
 * A non-blocking modal dialog that a connection attempt drives through the ProgressMonitor
 * callbacks. start records the subject and opens it with an indeterminate bar, and done or
 * reportError replace the message with the outcome and turn Cancel into an enabled Close. The
 * outcome is applied through asyncExec and running is volatile, so those callbacks may come from
 * any thread. Cancel listeners run only when the dialog closes while the attempt is still running,
 * and close listeners run on every close.
 */
package app.utils.connman;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;

// Shows a connection attempt until it ends, then its outcome; closing it early cancels the attempt.
public class ConnectionProgressDialog extends BaseDialog implements ProgressMonitor
{
    private final boolean cancellable;
    /**
     * Copy-on-write lists keep a listener added during close from disturbing the iteration under
     * way.
     */
    private final List<Runnable> cancelListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> closeListeners = new CopyOnWriteArrayList<>();
    /**
     * True from start until the attempt ends or the dialog closes, and closing counts as a cancel
     * only while it is true.
     */
    private volatile boolean running;
    private String subject;
    private Label message;
    private ProgressBar bar;

    public ConnectionProgressDialog(Shell parent, boolean cancellable)
    {
        super(parent);
        this.cancellable = cancellable;
        // Not blocking on open, so start returns at once and the caller can go on with the
        // attempt.
        setBlockOnOpen(false);
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    public void addCancelListener(Runnable listener)
    {
        cancelListeners.add(listener);
    }

    public void addCloseListener(Runnable listener)
    {
        closeListeners.add(listener);
    }

    /**
     * The subject must be set before open, because createDialogArea builds the first message from
     * it.
     */
    public void start(String title, String subject)
    {
        this.subject = subject;
        setDialogTitle(title);
        running = true;
        open();
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        message = new Label(area, SWT.WRAP);
        message.setText("Connecting to " + subject + " ...");
        message.setLayoutData(GridDataBuilder.fill().grab(true, false).hint(380, SWT.DEFAULT).build());
        bar = new ProgressBar(area, SWT.INDETERMINATE);
        bar.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // The only button is Cancel, disabled for an attempt that cannot be cancelled; finish
        // later relabels it Close and enables it.
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true).setEnabled(cancellable);
    }

    @Override
    public void done()
    {
        finish("Connected to " + subject + ".");
    }

    @Override
    public void reportError(Exception e)
    {
        finish("Connecting to " + subject + " failed:\n\n" + e.getMessage());
    }

    /**
     * The flag is cleared at once, so a close that comes before the UI update no longer fires the
     * cancel listeners.
     */
    private void finish(String outcome)
    {
        running = false;
        Display.getDefault().asyncExec(() ->
        {
            // If the dialog was closed before this runs, its widgets are gone and there is nothing
            // to update.
            if (getShell() == null || getShell().isDisposed())
                return;
            message.setText(outcome);
            bar.setVisible(false);
            getButton(IDialogConstants.CANCEL_ID).setText(IDialogConstants.CLOSE_LABEL);
            getButton(IDialogConstants.CANCEL_ID).setEnabled(true);
            // The shell is resized because the outcome, such as an error message, can need more
            // room than the first line did.
            getShell().pack();
        });
    }

    @Override
    protected void cancelPressed()
    {
        // Both Cancel and the later Close button end up here, and close decides whether this
        // counts as a cancel.
        close();
    }

    @Override
    public boolean close()
    {
        if (running)
        {
            // The flag is cleared before the listeners run, so a second close cannot run them
            // again.
            running = false;
            cancelListeners.forEach(Runnable::run);
        }
        boolean closed = super.close();
        // Close listeners run even when super.close returns false.
        closeListeners.forEach(Runnable::run);
        return closed;
    }
}
