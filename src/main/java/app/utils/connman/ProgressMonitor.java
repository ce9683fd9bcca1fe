package app.utils.connman;

/** Told how a background task ends. */
public interface ProgressMonitor
{
    void done();

    void reportError(Exception e);
}
