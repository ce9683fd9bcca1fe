package t3.sqlnosql.connection;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.gui.DataManager;
import t3.items.ItemType;
import t3.sqlnosql.SqlFormat;
import t3.utils.Licensing;
import t3.utils.Feature;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionTreeViewer;
import app.utils.connman.ConnectionManagerDialog;
import app.utils.connman.ConnectionDescriptor;
import app.utils.connman.SqlConnectionManager;
import t3.utils.gui.dialogs.CredentialsMode;
import t3.utils.store.PropertyStore;

/**
 * A dialog listing the connections of a {@link SqlConnectionManager}.
 *
 * @see SqlConnectionInfo
 * @see ConnectionTree
 */
public class SqlConnectionManagerDialog
	extends ConnectionManagerDialog
{

	private final SqlConnectionManager connectionStore;

	/**
	 * create a new SqlConnectionManagerDialog
	 *
	 * @param parentShell
	 * @param connectionStore the connection manager for this dialog
	 */
	public SqlConnectionManagerDialog(
		Shell parentShell,
		SqlConnectionManager connectionStore)
	{
		super(parentShell);
		this.connectionStore = connectionStore;
	    // Opening blocks until the dialog closes.
	    setBlockOnOpen(true);
	    setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
	    setDialogTitle("SQL Connection Manager");
	    initSettings("SQLConnectionManagerWindow_", true);
		// The tree root comes from the store passed in.
		setRoot(connectionStore.getRoot());
	}

	@Override
	protected ConnectionTreeViewer createTree(Composite treeParent) {
		return new ConnectionTree(this, treeParent, false, ItemType.SQL_CONNECTION);
	}
    
	@Override
    protected void fillContextMenu(Menu dynamicMenu) {
    	super.fillContextMenu(dynamicMenu);
    	super.addDefaultMenuItems(dynamicMenu);
    }
	
	/**
	 * Order matters: confirm, reuse an open connection, check the edition, check the driver, ask
	 * for credentials, then open the prepared copy.
	 */
	protected void connect(SqlConnectionInfo con) {
		if (!confirmConnect()) return;
		// An already open connection is activated instead of opening a second one.
		if (activateIfOpen(con.getId())) return;
		
		// Edition checks throw rather than return, so the caller receives the exception.
		if (con.format.isOracle() && !Licensing.hasFeature(Feature.ORACLE_DB)) {
		    throw new IllegalStateException("Connecting to Oracle Database is not available in this edition ("
		             + Licensing.getLicense().getEdition().getFullAppDisplayString() + ")");
		}
		if (con.format == SqlFormat.SYBASE && !Licensing.hasFeature(Feature.SYBASE_DB)) {
		        throw new IllegalStateException("Connecting to Sybase Database is not available in this edition ("
		            + Licensing.getLicense().getEdition().getFullAppDisplayString() + ")");
		}
		
		
		// A missing driver shows the configure prompt and stops without connecting.
		if (!con.format.checkDriverAvailable()) {
			JdbcDriverPrompt.promptForDriver(DataManager.getInstance(), con.format);
			return;
		}

		// Null means the user cancelled a prompt.
		SqlConnectionInfo prepared = prepareConnection(con);
		if (prepared == null) return;
		
		super.openConnection(prepared);
	}
	
	@Override
	protected String getTypeKey() {
		return "sql";
	}
	
	protected SqlConnectionManager getConnectionStore() {
		return connectionStore;
	}
	
	@Override
	protected ConnectionManager getConnectionManager() {
	    return getConnectionStore();
	}
	
	@Override
	protected void writeSettings(Map data, PropertyStore store) {
		// Settings are stored and read back as a whole map.
		store.putMap(data);
	}
	
	@Override
	protected Map readSettings(PropertyStore store) {
		return store.getMap();
	}
	
	/**
	 * private helper method to prepare to connect to a database this dialog is
	 * connected to.
	 *
	 * @param original the {@link SqlConnectionInfo} to connect to
	 * @return a cloned connection info to be used by the caller, or
	 *         {@code null} if the user cancelled
	 */
	private SqlConnectionInfo prepareConnection(
		SqlConnectionInfo original)
	{
		// Credentials entered below go to this copy through its setters, so the original passed in is
		// not given them by these callbacks.
		SqlConnectionInfo connectionInfo = new SqlConnectionInfo(original);
		if (SqlConnectionInfo.isCancelledByUser(connectionInfo, this.getShell()))
			return null;
		
		if (!original.getAuthentication().isComplete())
		{
			// Only the first host is shown, or an empty string when there are none.
			String host = original.getHosts().isEmpty()
				? ""
				: original.getHosts().get(0).getDisplayName();

			// A true result is treated as cancellation.
			if (SqlConnectionInfo.promptCredentials(
				this.getShell(),
				"Authentication: Database",
				String
					.format(
						"Please provide the authentication details to connect to your SQL database.%n"
						+ "They will be used to connect to:%n%n"
						+ "Server: %s%n%n",
						host),
				original,
                value -> connectionInfo.setPassword(value, false),
                connectionInfo::setUsername,
				CredentialsMode.USER_AND_PASSWORD))
			{
				return null;
			}
		}
		return connectionInfo;
	}
	
	@Override
	protected void openConnection(ConnectionDescriptor n) {
	    connect((SqlConnectionInfo) n);
	}

}
