package t3.dataman.gui;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.widgets.Display;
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
}
