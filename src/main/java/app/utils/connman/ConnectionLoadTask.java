/*
 * Loads a connection off the UI thread and hands the outcome back to it: run() calls the loader,
 * then posts either onLoaded or onError to the shell's display with asyncExec, so both callbacks
 * run on the UI thread.
 */
package app.utils.connman;

import org.eclipse.swt.widgets.Shell;

class ConnectionLoadTask implements Runnable
{

    ConnectionLoadTask(ConnectionLoader loader, Shell shell, MongoConnectionInfo info, LoadCallback callback, LoadResult output)
    {
        this.loader = loader;
        this.shell = shell;
        this.info = info;
        this.callback = callback;
        this.output = output;
    }

    final Shell shell;
    final MongoConnectionInfo info;
    final LoadCallback callback;
    final LoadResult output;
    final ConnectionLoader loader;

    @Override
    public void run()
    {
        // A missing or disposed shell has no display to post to, so the load is skipped and
        // neither callback is ever called.
        if (shell == null || shell.isDisposed())
        {
            return;
        }
        LoadResult result;
        try
        {
            result = loader.load(info);
        }
        catch (ConnectionLoadException e)
        {
            shell.getDisplay().asyncExec(() -> callback.onError(e));
            return;
        }
        shell.getDisplay().asyncExec(() -> callback.onLoaded(result));
    }
}
