/*
 * Callback that DataTable.addKeyPressListener wires to its table's key-pressed events.
 */
package t3.utils.viewers;

import org.eclipse.swt.events.KeyEvent;

public interface KeyPressListener
{
    void keyPressed(KeyEvent e);
}
