package t3.utils.widgets;

import com.google.common.base.Preconditions;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Holds a Menu together with a MenuItem, so both can be passed
 * to followup routines like a SelectionListener.
 */
public class MenuPair
{
    public final Menu menu;

    public final MenuItem menuItem;

    public MenuPair(final Menu menu,
                    final MenuItem menuItem)
    {
        // A null menu or item fails here with NullPointerException rather than later inside a
        // listener.
        Preconditions.checkNotNull(menu);
        Preconditions.checkNotNull(menuItem);

        this.menu = menu;
        this.menuItem = menuItem;
    }
}
