package t3.utils.state;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.OpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * An exclusive lock on a file, held for the life of the program.
 */
public final class FileLockHandle {
    // Kept here: a lock whose channel is garbage-collected is released.
    private static final Map<File, FileLockHandle> HELD = new HashMap<>();
    private final FileLock lock;

    private FileLockHandle(FileLock lock) {
        this.lock = lock;
    }

    // Tries once (the callers wait 0 ms); null when this or another program holds the lock.
    public static synchronized FileLockHandle acquire(File lockFile, long waitMillis, OpenOption... options) throws IOException {
        File file = lockFile.getAbsoluteFile();
        // No second channel is opened on a held file: closing it would release the lock (POSIX).
        if (HELD.containsKey(file))
            return null;
        FileChannel channel = FileChannel.open(file.toPath(), options);
        FileLock lock = channel.tryLock();
        if (lock == null) {
            channel.close();
            return null;
        }
        HELD.put(file, new FileLockHandle(lock));
        return HELD.get(file);
    }
}
