package app.utils.connman;

public interface ProgressMonitor
{
    void done();

    void reportError(Exception e);

    // The steps of a longer task; a monitor that shows only the outcome leaves them out.
    default void startTask(String name)
    {}

    default void startStep(String name)
    {}

    default void completeStep()
    {}

    default void setCancelListener(Runnable listener)
    {}

    default void finish(boolean success)
    {}
}
