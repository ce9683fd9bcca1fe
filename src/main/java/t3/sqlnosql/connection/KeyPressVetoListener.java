/*
 * Vetoes key presses matching the key filter by clearing the event's doit flag.
 */
package t3.sqlnosql.connection;

import org.eclipse.swt.events.KeyEvent;

import t3.utils.keys.KeyFilter;
import t3.utils.viewers.KeyPressListener;

class KeyPressVetoListener implements KeyPressListener {
	final KeyFilter keyFilter;
	final SqlConnectionDialog owner;

	KeyPressVetoListener(SqlConnectionDialog owner, KeyFilter keyFilter)
	{
		this.owner = owner;
		this.keyFilter = keyFilter;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// Events that an earlier listener already vetoed are skipped.
		if (e.doit)
			if (keyFilter.matches(e.keyCode, e.stateMask))
				e.doit = false;
	}
}
