/*
 * Starts tasks on their own threads and attaches success and failure callbacks to the Guava
 * futures they return.
 */
package t3.utils;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

public final class AsyncTasks
{
    private AsyncTasks()
    {}

    /** Runs the task on a background thread named after it. */
    public static <T> ListenableFuture<T> submit(Callable<T> task, String taskName)
    {
        // The future ends with the task's result or the exception it throws.
        ListenableFutureTask<T> future = ListenableFutureTask.create(task);
        Thread thread = new Thread(future, taskName);
        // Daemon, so a running task does not keep the program from exiting.
        thread.setDaemon(true);
        thread.start();
        return future;
    }

    /** The callbacks run on the thread that completes the future. */
    public static <T> void addCallback(ListenableFuture<T> future, Consumer<? super T> onSuccess,
            Consumer<? super Throwable> onFailure)
    {
        // With the direct executor a future that is already done runs the callback at once on the
        // calling thread.
        Futures.addCallback(future, new FutureCallback<T>()
        {
            @Override
            public void onSuccess(T result)
            {
                onSuccess.accept(result);
            }

            @Override
            public void onFailure(Throwable error)
            {
                onFailure.accept(error);
            }
        }, MoreExecutors.directExecutor());
    }
}
