package app.utils.connman;

import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

// One connection attempt: cancelling it closes what it opened so far, and whatever it opens later.
public class ConnectState implements ConnectionRegistry
{
    private final List<AutoCloseable> resources = new ArrayList<>();
    private boolean cancelled;

    @Override
    public synchronized void register(AutoCloseable resource)
    {
        resources.add(resource);
        if (cancelled)
            cancel();
    }

    public synchronized void cancel()
    {
        cancelled = true;
        for (AutoCloseable resource : resources)
            try
            {
                resource.close();
            }
            catch (Exception e)
            {
                Logger.debug(e);
            }
        resources.clear();
    }
}
