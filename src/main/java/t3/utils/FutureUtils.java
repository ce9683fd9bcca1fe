/*
 * Attaches a success-only callback to a Guava future.
 */
package t3.utils;

import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

public final class FutureUtils
{
    private FutureUtils()
    {}

    /**
     * Runs the callback with the result; a failed future is only logged at debug level, so the
     * callback never sees errors.
     */
    public static <T> void onSuccess(ListenableFuture<T> future, Consumer<? super T> callback)
    {
        // The direct executor runs the callback on the completing thread, or at once if the future
        // is already done.
        Futures.addCallback(future, new FutureCallback<T>()
        {
            @Override
            public void onSuccess(T result)
            {
                callback.accept(result);
            }

            @Override
            public void onFailure(Throwable t)
            {
                Logger.debug(t);
            }
        }, MoreExecutors.directExecutor());
    }
}
