package t3.utils.widgets;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Same as SelectionAdapter, but calls back (with null) when the widget is selected
 */
class CallbackSelectionAdapter extends SelectionAdapter
{
    final Consumer callback;

    CallbackSelectionAdapter(final Consumer callback)
    {
        this.callback = callback;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        // The event is not forwarded. The consumer always receives null, so it must accept null.
        callback.accept(null);
    }
}
