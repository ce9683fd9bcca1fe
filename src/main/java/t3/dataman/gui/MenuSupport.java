/*
 * Empties and refills SWT menus from the entries a MenuBuilder has collected.
 */
package t3.dataman.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class MenuSupport
{
    private MenuSupport()
    {}

    public static void clearItems(Menu menu)
    {
        for (MenuItem item : menu.getItems())
            item.dispose();
    }

    /** Separators stand only between items: never first, last or twice in a row. */
    public static void fill(Menu menu, MenuBuilder builder)
    {
        boolean separate = false;
        for (Consumer<Menu> entry : builder.entries)
        {
            if (entry == null)
            {
                // A separator is only remembered here and drawn before the next real entry, so one
                // is never last, and none is drawn while the menu is empty; entries [sep, A, sep,
                // sep, B, sep] give A, separator, B.
                separate = menu.getItemCount() > 0;
                continue;
            }
            if (separate)
                new MenuItem(menu, SWT.SEPARATOR);
            separate = false;
            entry.accept(menu);
        }
    }
}
