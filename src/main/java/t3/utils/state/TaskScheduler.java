/*
 * A single-instance executor that runs tasks one at a time, in the order they are submitted, on a
 * daemon thread named state-tasks. Because the thread is a daemon, it does not keep the JVM alive,
 * and an uncaught exception from a task is logged.
 */
package t3.utils.state;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.pmw.tinylog.Logger;

/**
 * Runs the tasks of Stateful.runWithState in order on one background thread.
 */
public enum TaskScheduler implements Executor {
    INSTANCE;

    private final Executor worker = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("state-tasks")
            .setDaemon(true).setUncaughtExceptionHandler((thread, e) -> Logger.error(e, "state task failed")).build());

    @Override
    public void execute(Runnable task) {
        worker.execute(task);
    }
}
