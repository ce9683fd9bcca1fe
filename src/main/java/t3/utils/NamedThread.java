/*
 * Each thread is named by the caller and is a daemon, so it does not keep the JVM alive.
 */
package t3.utils;

public class NamedThread extends Thread
{
    public NamedThread(Runnable task, String name)
    {
        super(task, name);
        setDaemon(true);
    }
}
