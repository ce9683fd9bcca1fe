/*
 * Persists state records as entries of a zip archive opened through the zip file system provider,
 * one entry per record, named by its id. An exclusive lock on a sibling ".lock" file, taken in
 * checkEnabled during construction, decides whether any operation touches the archive; without it
 * every operation returns early. Each load, write or delete opens the archive, does its work and
 * closes it in a finally block, because closing is what writes the changes.
 */
package t3.utils.state;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

import t3.utils.TextMatcher;

class FileStateStorage extends AbstractFileStorage {
    private FileLockHandle lock;

    public FileStateStorage(Path path, StateRegistry registry) {
        super(path, registry);
    }

    /**
     * Enabled only when acquire returns a handle without throwing; for a state file "/x/state" the
     * lock file is "/x/state.lock".
     */
    @Override
    protected boolean checkEnabled() {
        try {
            lock = FileLockHandle.acquire(new File(this.getPath().toAbsolutePath() + ".lock"), 0L, StandardOpenOption.CREATE,
                    StandardOpenOption.READ, StandardOpenOption.WRITE);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        return lock != null;
    }

    /**
     * The load-failed flag is reset first, so it reflects only this call. A badly named entry is
     * skipped, an unreadable one sets the flag while loading goes on, and a traversal error ends
     * the walk with the records gathered so far; disabled storage gives an empty map.
     */
    @Override
    public Map loadAll() {
        setLoadFailed(false);
        Map map = new HashMap();

        FileSystem fs = openFileSystem();
        if (fs == null)
            return map;

        try {
            for (Path root : fs.getRootDirectories()) {
                Files.list(root).forEach((file) -> {
                    String id = file.getFileName().toString();
                    if (TextMatcher.isValidIdentifier(id)) {
                        StateRecord state = readFile(file);
                        if (state != null) {
                            map.put(state.getId(), state);
                            Logger.debug("loaded state {0} from disk", state);
                        } else
                            setLoadFailed(true);
                    } else
                        Logger.error("invalid file name, file {} skipped", id);
                });
            }
        } catch (IOException e) {
            Logger.error(e, "unable to traverse application state file");
        } finally {
            closeFileSystem(fs);
        }

        return map;
    }

    @Override
    public void writeState(StateRecord state) {
        FileSystem fs = openFileSystem();
        if (fs == null)
            return;

        // The entry name is the record id, and loadAll checks that name with isValidIdentifier
        // before reading it.
        Path entry = fs.getPath(state.getId());
        try {
            writeFile(entry, state);
        } finally {
            closeFileSystem(fs);
        }
    }

    @Override
    public void deleteState(String id) {
        FileSystem fs = openFileSystem();
        if (fs == null)
            return;

        Logger.debug("removing state {0} from disk", id);

        try {
            Path entry = fs.getPath(id);
            if (Files.exists(entry))
                Files.delete(entry);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            closeFileSystem(fs);
        }
    }

    /**
     * Deletes the whole archive, and with it every stored record, but only while this instance
     * holds the lock.
     */
    @Override
    public void deleteStorage() {
        if (!isEnabled()) {
            Logger.debug("application state storage is disabled, requires exclusive access");
            return;
        }

        Logger.debug("removing application state file");

        try {
            Files.delete(this.getPath());
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    private FileSystem openFileSystem() {
        if (!isEnabled()) {
            Logger.debug("application state storage is disabled, requires exclusive access");
            return null;
        }

        // the state file is a zip archive opened as a file system
        URI uri = URI.create("jar:" + getPath().toFile().toURI().toString());
        // With "create" set to "true", a missing archive is created on first open.
        try {
            return FileSystems.newFileSystem(uri, ImmutableMap.of("create", "true"));

        } catch (IOException e) {
            Logger.error(e, "unable to open application state file");
            // An archive that exists but cannot be opened is deleted and recreated empty, once;
            // its records are lost, and a second failure yields null.
            if (Files.exists(this.getPath())) {
                try {
                    Files.delete(this.getPath());
                    return FileSystems.newFileSystem(uri, ImmutableMap.of("create", "true"));
                } catch (IOException e2) {
                    Logger.error(e2, "unable to create application state file");
                }
            }
            return null;
        }
    }

    private void closeFileSystem(FileSystem fs) {
        try {
            fs.close();
        } catch (IOException e) {
            // Closing writes the archive, so a failure here loses the changes.
            Logger.error(e, "unable to write application state file");
        }
    }
}
