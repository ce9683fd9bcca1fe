/*
 * Handles the Test Connection button. If the JDBC driver is missing, it prompts for it; otherwise
 * it applies the dialog's edits, starts an asynchronous connect with a progress dialog, and closes
 * any connection obtained on a background thread. The buttons stay disabled until the attempt
 * ends, fails to start or the progress dialog closes.
 */
package t3.sqlnosql.connection;

import com.google.common.util.concurrent.ListenableFuture;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.dataman.gui.DataManager;
import t3.sqlnosql.driver.SqlConnection;
import app.utils.connman.ConnectionPurpose;
import app.utils.connman.ConnectionProgressDialog;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.NamedThread;

class TestConnectionListener extends SelectionAdapter {
	final SqlConnectionDialog owner;

	TestConnectionListener(SqlConnectionDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		if (!owner.editedInfo.format.checkDriverAvailable()) {
			JdbcDriverPrompt.promptForDriver(DataManager.getInstance(),
				owner.editedInfo.format);
			return;
		}

		owner.setButtonsEnabled(false);
		final Runnable resetUi = () -> owner.setButtonsEnabled(true);

		try {
			// Edits are applied before connecting, so the test uses the current field values; any
			// exception here or below shows an error and re-enables the buttons.
			owner.applyChanges(false);
			
			ConnectionProgressDialog progress = new ConnectionProgressDialog(owner.getShell(), true);
			progress.addCancelListener(owner.manager::cancelConnect);

			progress.addCloseListener(() -> Display.getDefault().asyncExec(() -> {
				owner.manager.cancelConnect();
				resetUi.run();
			}));
			
			progress.start("Testing connection",
				owner.editedInfo.getName());
			final ListenableFuture<SqlConnection> future = owner.manager
				.connectAsync(owner.editedInfo, ConnectionPurpose.TEST_CONNECTION, progress);
			// With a null future there is nothing to wait for, so the buttons are restored at
			// once.
			if (future == null) {
				resetUi.run();
				return;
			}
			final Thread thread = new NamedThread(() -> {
				try {
					final SqlConnection connection = future.get();
					if (connection != null)
						connection.close();
				} catch (Exception e1) {
					Logger.debug(e1);
				}
				Display.getDefault().asyncExec(resetUi);
			}, "SqlConnectionDialog::TestConnection.getConnection");
			progress.addCancelListener(thread::interrupt);
			thread.start();
		} catch (Exception e1) {
			Dialogs.showError(owner.getShell(), "Test Connection", e1);
			resetUi.run();
		}
	}
}
