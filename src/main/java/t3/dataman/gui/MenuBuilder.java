package t3.dataman.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Menu;

/** The entries of a menu, collected before MenuSupport.fill puts them in; null stands for a separator. */
public class MenuBuilder
{
    final List<Consumer<Menu>> entries = new ArrayList<>();

    public void addCustom(Consumer<Menu> entry)
    {
        entries.add(entry);
    }

    public void addSeparator()
    {
        entries.add(null);
    }

    public void addItem(String text, Runnable action)
    {
        addCustom(menu -> DataManager.addItem(menu, text, action));
    }

    public void addItem(String text, int accelerator, Runnable action)
    {
        addCustom(menu -> DataManager.addItem(menu, text, action).setAccelerator(accelerator));
    }
}
