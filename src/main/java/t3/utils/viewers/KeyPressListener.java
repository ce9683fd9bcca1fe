package t3.utils.viewers;

import org.eclipse.swt.events.KeyEvent;

/** Told of the key presses in a table; it may veto one with doit = false. */
public interface KeyPressListener
{
    void keyPressed(KeyEvent e);
}
