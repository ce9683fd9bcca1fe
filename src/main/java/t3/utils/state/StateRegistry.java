package t3.utils.state;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import t3.utils.AppInfo;
import t3.utils.state.controls.ValueState;

/**
 * All records by id, read from the storage at creation and written through, one storage call at a time. The
 * program's registry keeps them in the file "state" of the data folder.
 */
@SuppressWarnings({"unchecked"})
public class StateRegistry {
    // record type -> the class rebuilt from a saved record of that type
    static final Map<String, Class<?>> TYPES = new HashMap<>();
    static StateRegistry instance;
    final StateStorage storage;
    private final Map<String, StateRecord> records;

    static {
        register(new ValueState.Record(Map.of()));
    }

    StateRegistry(Path file) {
        AbstractFileStorage onFile = new FileStateStorage(file, this);
        // Another instance holds the file: this one goes on in memory.
        storage = onFile.isEnabled() ? onFile : new MemoryStateStorage(this);
        records = storage.loadAll();
    }

    public static synchronized StateRegistry getInstance() {
        if (instance == null)
            instance = new StateRegistry(new File(AppInfo.getDataFolder(), "state").toPath());
        return instance;
    }

    // Saved records of the prototype's type come back as its class, through its (Map) constructor. Register before
    // the registry is first used.
    public static void register(StateRecord prototype) {
        TYPES.put(prototype.getType(), prototype.getClass());
    }

    public synchronized void put(String id, StateRecord record) {
        records.put(id, record);
        storage.writeState(record);
    }

    public synchronized void remove(String id) {
        records.remove(id);
        storage.deleteState(id);
    }

    public synchronized StateRecord get(String id) {
        return records.get(id);
    }

    public synchronized boolean contains(String id) {
        return records.containsKey(id);
    }
}
