/*
 * Shows a question dialog telling the user that the JDBC driver for a database format is missing
 * and that it must be downloaded separately. If the user picks Configure, it opens the preferences
 * at the JDBC drivers page.
 */
package t3.sqlnosql.connection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.gui.DataManager;
import t3.sqlnosql.SqlFormat;
import t3.utils.AppInfo;
import t3.utils.gui.dialogs.Dialogs;
import t3.utils.gui.dialogs.prefs.PreferencesDialog;
import t3.utils.gui.dialogs.prefs.pages.PreferencePage;

public class JdbcDriverPrompt
{
    public static void promptForDriver(DataManager dataMan, SqlFormat missingDriver)
    {
        Shell shell = DataManager.getShell();
        
        String dbName;
        // The three Oracle formats share one name, and DB2 and Sybase get fixed names; every other
        // format uses its own display name.
        switch(missingDriver)
        {
            case ORACLE:
            case ORACLE_12C:
            case ORACLE_12_2C_PLUS:
                dbName = "Oracle Database";
                break;
            case DB2:
                dbName = "IBM DB2 Database";
                break;
            case SYBASE:
                dbName = "Sybase Database";
                break;
            default:
                dbName = missingDriver.getDisplayName();
                break;
        }
        // The driver's display name comes from the format's driver info, separately from the
        // database name chosen above.
        String driverName = missingDriver.getDriverInfo().getDisplayName();
        String msg = "Is this your first time connecting to " + dbName + " from " + AppInfo.getAppName() + "?\n"
            + "\nThe required driver for this database, " + driverName + ", is missing."
            + "\n\nAccording to vendor policy, this driver cannot be bundled with " + AppInfo.getAppName()
            + " and must be downloaded separately."
            + "\n\nPlease select 'Configure' below and provide a path to the driver.";
        
        // The check below treats a result of 0 as the first button, Configure; Cancel or any other
        // result simply returns.
        int select = Dialogs.open(
            shell,
            "Configure JDBC Driver",
            msg,
            MessageDialog.QUESTION,
            new String[] { "Configure", "Cancel" },
            0);
        
        if(select == 0)
            PreferencesDialog.open(shell, PreferencePage.JDBC_DRIVERS);
    }
}
