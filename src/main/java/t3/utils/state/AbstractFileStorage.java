/*
 * Base for file-backed state storage that decides once, at construction, whether this instance may
 * use its file, and logs an error when the subclass check refuses.
 */
package t3.utils.state;

import java.nio.file.Path;

import org.pmw.tinylog.Logger;

abstract class AbstractFileStorage extends StateStorage {
    private final Path path;
    private final boolean enabled;

    public AbstractFileStorage(Path path, StateRegistry registry) {
        super(registry);
        this.path = path;
        this.enabled = checkEnabled();
        if (!enabled)
            Logger.error("application state storage is disabled, another instance of application is already running");
    }

    protected Path getPath() {
        return path;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected abstract boolean checkEnabled();
}
