package app.utils.connman;

public interface ProgressMonitor
{
    void done();

    void reportError(Exception e);
}
