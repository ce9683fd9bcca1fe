package t3.utils;

/** A daemon thread with a name that tells what it does. */
public class NamedThread extends Thread
{
    public NamedThread(Runnable task, String name)
    {
        super(task, name);
        setDaemon(true);
    }
}
