package t3.sqlnosql.connection;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.pmw.tinylog.Logger;

/**
 * An object that performs lazy, reference-counted resource management. Once the
 * resource finds a user, it is created, and once the last user detaches, the
 * resource is cleaned up. A caller of {@link #get()} holds an exclusive lock
 * until it calls {@link #release()}.
 */
abstract class LazyResource
{
	private final AtomicInteger userCount = new AtomicInteger(0);
	private final ReentrantLock lock = new ReentrantLock();
	private Object value;
	private Exception checkedException = null;
	private RuntimeException runtimeException = null;

	/**
	 * lazily initializes the value of this object using {@link #createValue()}
	 *
	 * @return the value object
	 * @throws InterruptedException if interrupted while waiting for the lock
	 * @throws Exception if the creation method throws a checked exception
	 * @throws RuntimeException if the creation method throws a runtime
	 * exception.
	 */
	public Object get()
		throws InterruptedException, Exception{
		// The count rises before waiting for the lock. A holder releasing meanwhile then cannot
		// drop the count to zero and destroy the value this caller is about to use.
		userCount.incrementAndGet();
		try {
			lock.lockInterruptibly();
		} catch (InterruptedException e) {
			// The lock was never taken, so only the increment is undone.
			releaseQuietly();
			throw e;
		}
		if (value == null) {
			// A stored failure is rethrown to every later caller and is never cleared, so creation
			// is not retried.
			if (runtimeException == null && checkedException == null) {
				try {
					value = createValue();
				} catch (Throwable e) {
					if (e instanceof RuntimeException)
						runtimeException = (RuntimeException) e;
					else
						checkedException = (Exception) e;
				}
			}
			// On failure the count is undone and the lock released before throwing, so the caller
			// must not call release.
			if (runtimeException != null) {
				releaseQuietly();
				lock.unlock();
				throw runtimeException;
			}
			if (checkedException != null) {
				releaseQuietly();
				lock.unlock();
				throw checkedException;
			}
		}
		// The caller now holds the lock and must call release exactly once, from the same thread.
		return value;
	}

	/**
	 * destroy the value, by calling {@link #destroyValue(Object)}, if there
	 * are no more users of this object.
	 *
	 * @throws Exception
	 */
	public void release()
		throws Exception {
		// Decrementing before unlocking means destroyValue runs while the lock is still held; the
		// lock is released even when destroyValue fails.
		try {
			decrementUserCount();
		} finally {
			lock.unlock();
		}
	}

	private synchronized void decrementUserCount()
		throws Exception {
		if (userCount.get() == 0)
			throw new IllegalStateException(
				"User count is 0; cannot decrement. This can be due to an "
					+ "erroneous or duplicate call to detach()");
		userCount.decrementAndGet();
		if (userCount.get() == 0) {
			// The value may be null here if creation failed; clearing it, even when destroyValue
			// fails, makes the next get create a new one.
			try {
				destroyValue(value);
			} finally {
				value = null;
			}
		}
	}

	private void releaseQuietly() {
		try {
			decrementUserCount();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * initialize the backing value
	 * @return the newly created resource object
	 */
	protected abstract Object createValue()
		throws Exception;

	/**
	 * destroy the backing value
	 * @param value the value returned from {@link #createValue()}, or
	 * potentially {@code null} as well.
	 * @throws Exception
	 */
	protected abstract void destroyValue(Object value)
		throws Exception;
}
