/*
 * Opens the main window with the DataManager constructor and checks its menu bar and tab folder.
 * Then it fires the SQL Migration menu item to confirm the free edition refuses with a message and
 * adds no tab.
 */
package t3.dataman.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DataManagerTest
{
    @Test
    void mainWindowOpensWithMenuBarAndTabFolderAndCloses()
    {
        DataManager manager = new DataManager(Display.getDefault());
        Shell shell = DataManager.getShell();
        shell.open();
        assertSame(manager, DataManager.getInstance());
        assertTrue(shell.isVisible());
        assertTrue(shell.getMenuBar().getItemCount() > 0);
        assertSame(shell, manager.getTabFolder().getParent());
        shell.close();
        assertTrue(shell.isDisposed());
    }

    @Test
    void theFreeEditionRefusesASqlMigrationTab()
    {
        DataManager manager = new DataManager(Display.getDefault());
        Shell shell = DataManager.getShell();
        String[] told = new String[1];
        // Queued before the menu action, so it runs while the refusal box pumps events. It joins
        // the labels of each child shell and closes it, which releases the blocked selection call.
        Display.getDefault().asyncExec(() -> Arrays.stream(shell.getShells()).forEach(s ->
        {
            told[0] = Arrays.stream(s.getChildren()).map(c -> c instanceof Label l ? l.getText() : "").collect(Collectors.joining());
            s.close();
        }));
        Arrays.stream(shell.getMenuBar().getItems()).flatMap(m -> Arrays.stream(m.getMenu().getItems()))
                .filter(i -> i.getText().equals("SQL &Migration")).findFirst().get().notifyListeners(SWT.Selection, new Event());
        assertTrue(told[0].contains("SQL migration is not available"), told[0]);
        assertEquals(0, manager.getTabFolder().getItemCount());
        shell.close();
    }
}
