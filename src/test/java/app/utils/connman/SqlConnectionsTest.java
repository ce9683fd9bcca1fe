package app.utils.connman;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import t3.resources.cache.ResourceCache;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.connection.SqlConnectionDialog;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.utils.AppInfo;
import t3.utils.connman.host.HostAddress;
import t3.utils.connman.store.DefaultConnectionFactory;
import t3.utils.credentials.model.Password;
import t3.utils.ssh.SshSettings;

class SqlConnectionsTest
{
    /**
     * Fetched through getInstance, so tests that insert connections and later look them up with
     * findResource or getResources work on this same object.
     */
    final SqlConnectionManager manager = SqlConnectionManager.getInstance();
    final Display display = Display.getDefault();
    /**
     * Parent for the dialogs under test. A new one is created for each test instance and disposed
     * in close().
     */
    final Shell shell = new Shell(display);
    /**
     * Errors the manager reported to the monitor, in arrival order. Assertions read index 0 for
     * the first failure message.
     */
    final List<Exception> reported = new ArrayList<>();
    final ProgressMonitor monitor = new ProgressMonitor()
    {
        @Override
        public void done()
        {}

        @Override
        public void reportError(Exception e)
        {
            reported.add(e);
        }
    };

    @AfterEach
    void close()
    {
        // Disposing the shell also disposes dialogs parented to it, so a dialog left open by a
        // failed assertion does not linger on the shared default display.
        shell.dispose();
    }

    /**
     * The name is the format's toString plus " test": POSTGRESQL gives "POSTGRESQL test", which
     * the save test expects after reading back. An empty password still becomes a Password object
     * here.
     */
    static SqlConnectionInfo info(SqlFormat format, int port, String password)
    {
        SqlConnectionInfo info = new SqlConnectionInfo();
        info.setFormat(format);
        info.setName(format + " test");
        info.setHost(new HostAddress("127.0.0.1", port));
        info.setUsername("dataman");
        info.setPassword(new Password(password));
        info.setDatabase("dataman_test");
        return info;
    }

    /** Presses a button of the next dialog to open, and gives back what its labels said. */
    List<String> answerNextDialog(String button)
    {
        // Snapshot of the shells open now, so the poll can tell the dialog opened later apart from
        // those already present.
        List<Shell> before = List.of(display.getShells());
        List<String> texts = new ArrayList<>();
        // timerExec callbacks run on the UI thread only while events are pumped, which the
        // blocking dialog's open() does. This must therefore be called before the action that
        // opens the dialog.
        display.timerExec(200, new Runnable()
        {
            @Override
            public void run()
            {
                for (Shell dialog : display.getShells())
                    if (!before.contains(dialog) && dialog.isVisible())
                    {
                        press(dialog, button, texts);
                        return;
                    }
                // No new visible shell yet, so the timer is re-armed to look again in 200 ms, with
                // no limit on retries.
                display.timerExec(200, this);
            }
        });
        // Empty when returned; it fills only once the timer fires, so read it after the
        // dialog-opening call has come back.
        return texts;
    }

    /**
     * Walks the widget tree depth-first, collecting every Label's text in visit order. It fires
     * Selection on each Button whose text, with "&" mnemonic markers removed, equals the name, so
     * "&OK" matches "OK". Only the button's listeners run; no native click happens.
     */
    static void press(Composite parent, String button, List<String> texts)
    {
        for (Control c : parent.getChildren())
            if (c instanceof Label label)
                texts.add(label.getText());
            else if (c instanceof Button b && b.getText().replace("&", "").equals(button))
                b.notifyListeners(SWT.Selection, null);
            else if (c instanceof Composite child)
                press(child, button, texts);
    }

    @Test
    void savedConnectionKeepsItsOptionsAndItsPasswordApart() throws Exception
    {
        SqlConnectionInfo info = info(SqlFormat.POSTGRESQL, 5432, "s3cret");
        // An extra driver option that must survive the save and read round trip.
        info.getProperties().put("connectTimeout", "5");
        SqlConnectionInfo plain = info(SqlFormat.MARIADB, 3306, "");
        // Both are saved in one call; plain covers the case with no extra options and an empty
        // password.
        manager.insertConnections(-1, new SqlConnectionInfo[] { info, plain });
        SqlConnectionInfo plainRead = (SqlConnectionInfo) new DefaultConnectionFactory().read(ResourceCache.contentFile(manager.findResource(plain.getId())));
        assertTrue(plainRead.getProperties().isEmpty());
        // An empty password is read back as null rather than as an empty Password.
        assertNull(plainRead.getPassword());
        var file = ResourceCache.contentFile(manager.findResource(info.getId()));
        // The password is not stored as its literal text, yet the read below still recovers it.
        assertFalse(Files.readString(file.toPath()).contains("s3cret"));
        // The resource index in the data folder must list the new connection's id.
        assertTrue(Files.readString(AppInfo.getDataFolder().toPath().resolve("resources.xml")).contains(info.getId().toString()));
        SqlConnectionInfo read = (SqlConnectionInfo) new DefaultConnectionFactory().read(file);
        assertEquals("POSTGRESQL test", read.getName());
        assertEquals(SqlFormat.POSTGRESQL, read.getFormat());
        assertEquals(new HostAddress("127.0.0.1", 5432), read.getHost());
        assertEquals("dataman_test", read.getDatabase());
        assertEquals("5", read.getProperties().get("connectTimeout"));
        assertEquals("s3cret", read.getPassword().value());
    }

    @Test
    void testConnectionOpensRealSessionsAndReportsAWrongPassword() throws Exception
    {
        // MariaDB and MySQL both use port 3306, so both descriptions reach whichever server
        // listens there.
        for (SqlConnectionInfo info : List.of(info(SqlFormat.MARIADB, 3306, "dataman"), info(SqlFormat.MYSQL, 3306, "dataman"),
                info(SqlFormat.POSTGRESQL, 5432, "dataman")))
        {
            // get() blocks until the connect finishes; a failed connect would surface here as
            // ExecutionException.
            DatabaseConnection connection = (DatabaseConnection) manager.connectAsync(info, ConnectionPurpose.TEST_CONNECTION, monitor).get();
            assertFalse(connection.isClosed());
            connection.close();
        }
        // A wrong password must fail the future and hand the server's error to the monitor, whose
        // message must contain "Access denied".
        var failed = manager.connectAsync(info(SqlFormat.MARIADB, 3306, "wrong"), ConnectionPurpose.TEST_CONNECTION, monitor);
        assertThrows(ExecutionException.class, failed::get);
        assertTrue(reported.get(0).getMessage().contains("Access denied"), reported.toString());
        // The test sessions were closed above and the failed one was not kept, so the manager
        // lists none open.
        assertTrue(manager.getOpenConnections().isEmpty());
    }

    @Test
    void testConnectionGoesThroughTheSshTunnel() throws Exception
    {
        SqlConnectionInfo info = info(SqlFormat.POSTGRESQL, 5432, "dataman");
        info.setSshSettings(new SshSettings(true, "127.0.0.1", 2222, "dataman", new Password("dataman")));
        ((DatabaseConnection) manager.connectAsync(info, ConnectionPurpose.TEST_CONNECTION, monitor).get()).close();
        // withPassword gives settings differing only in the SSH password; a wrong one must fail
        // the connect with "Auth fail".
        info.setSshSettings(info.getSshSettings().withPassword(new Password("wrong")));
        assertThrows(ExecutionException.class, manager.connectAsync(info, ConnectionPurpose.TEST_CONNECTION, monitor)::get);
        assertTrue(reported.get(0).getMessage().contains("Auth fail"), reported.toString());
    }

    @Test
    void freeEditionRefusesConnect()
    {
        // Armed before openConnection, because that call blocks on the refusal message until OK is
        // pressed.
        List<String> said = answerNextDialog("OK");
        // A null result means no connection was opened.
        assertNull(manager.openConnection(shell, null, false, true, info(SqlFormat.MARIADB, 3306, "dataman"), ConnectionType.OTHER, false));
        assertTrue(said.toString().contains("SQL import is not available in " + AppInfo.getAppName() + " Free"), said.toString());
        assertTrue(manager.getOpenConnections().isEmpty());
    }

    /**
     * Depth-first search returning the first Text in child order, or null when there is none. Here
     * it reaches the connection dialog's name field.
     */
    static Text firstText(Composite parent)
    {
        for (Control c : parent.getChildren())
        {
            Text text = c instanceof Text t ? t : c instanceof Composite child ? firstText(child) : null;
            if (text != null)
                return text;
        }
        return null;
    }

    @Test
    void aSaveRefusedForADuplicateNameLeavesTheEditedConnectionAsItWas()
    {
        SqlConnectionInfo taken = info(SqlFormat.MARIADB, 3306, "dataman");
        taken.setName("Taken");
        manager.insertConnections(-1, new SqlConnectionInfo[] { taken });
        SqlConnectionInfo edited = info(SqlFormat.MARIADB, 3306, "dataman");
        List<Shell> before = List.of(display.getShells());
        List<List<String>> warned = new ArrayList<>();
        // Fires once after 500 ms, while open() below is showing the modal dialog. It types a name
        // that is already taken, arms a handler for the warning, presses Save, then Cancel.
        display.timerExec(500, () ->
        {
            // orElseThrow fails the callback if no new shell has appeared by then.
            Shell dialog = Stream.of(display.getShells()).filter(s -> !before.contains(s)).findFirst().orElseThrow();
            firstText(dialog).setText("Taken");
            // Armed before Save so the duplicate-name warning is answered with OK; its label texts
            // arrive in the list added here.
            warned.add(answerNextDialog("OK"));
            press(dialog, "Save", new ArrayList<>());
            press(dialog, "Cancel", new ArrayList<>());
        });
        // open() returns 1 once Cancel has closed the dialog after the refused save.
        assertEquals(1, SqlConnectionDialog.create(shell, edited, manager).open());
        assertTrue(warned.toString().contains("Another connection in this folder is named Taken"), warned.toString());
        // The refused save must leave the edited object's name at its original "MARIADB test".
        assertEquals("MARIADB test", edited.getName());
    }

    @Test
    void duplicateTakesAUniqueNameInItsFolder()
    {
        SqlConnectionInfo info = info(SqlFormat.MARIADB, 3306, "dataman");
        info.setName("Twin");
        manager.insertConnections(-1, new SqlConnectionInfo[] { info });
        manager.createDialog(shell, ConnectionType.OTHER);
        // Each round duplicates the original again. The first copy gets " (2)"; the next gets "
        // (3)" because "Twin" and "Twin (2)" are both taken by then.
        for (String expected : List.of("Twin (2)", "Twin (3)"))
        {
            // duplicateConnection opens a dialog to save the copy, so its Save is armed first.
            answerNextDialog("Save");
            manager.duplicateConnection(info.getId());
            assertTrue(manager.getResources().stream().anyMatch(r -> r.getName().equals(expected)), expected);
        }
        manager.clearDialog();
    }
}
