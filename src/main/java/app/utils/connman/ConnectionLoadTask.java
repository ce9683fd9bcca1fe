package app.utils.connman;

import org.eclipse.swt.widgets.Shell;

class ConnectionLoadTask implements Runnable
{

    ConnectionLoadTask(ConnectionLoader loader, Shell shell, MongoConnectionInfo settings, LoadCallback state, LoadResult output)
    {
        this.loader = loader;
        this.shell = shell;
        this.settings = settings;
        this.state = state;
        this.output = output;
    }

    final Shell shell;
    final MongoConnectionInfo settings;
    final LoadCallback state;
    final LoadResult output;
    final ConnectionLoader loader;

    @Override
    public void run()
    {
        if (shell == null || shell.isDisposed())
        {
            return;
        }
        LoadResult output;
        try
        {
            output = loader.load(settings);
        }
        catch (ConnectionLoadException e)
        {
            shell.getDisplay().asyncExec(() -> state.onError(e));
            return;
        }
        LoadResult connectionOutput = output;
        shell.getDisplay().asyncExec(() -> state.onLoaded(connectionOutput));
    }
}
