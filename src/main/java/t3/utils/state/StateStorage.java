package t3.utils.state;

import com.thoughtworks.xstream.XStream;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Where the registry keeps its records. An entry holds a record's entries as XStream XML; it comes back as the record
 * class registered for its "type", else as a TypedStateMap.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
abstract class StateStorage {
    private static final XStream XSTREAM = new XStream();
    private boolean loadFailed;

    static {
        XSTREAM.allowTypesByWildcard(new String[] {"t3.**", "app.**"});
    }

    StateStorage(StateRegistry registry) {
    }

    protected abstract Map loadAll();

    protected abstract void writeState(StateRecord record);

    protected abstract void deleteState(String id);

    protected abstract void deleteStorage();

    void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    // The id is the entry's name. Null when the entry cannot be read.
    StateRecord readFile(Path entry) {
        try (Reader in = Files.newBufferedReader(entry, StandardCharsets.UTF_8)) {
            Map values = (Map) XSTREAM.fromXML(in);
            String type = (String) values.get("type");
            Class<?> recordClass = StateRegistry.TYPES.get(type);
            StateRecord record = recordClass == null ? new TypedStateMap(values, type)
                    : (StateRecord) recordClass.getConstructor(Map.class).newInstance(values);
            record.setId(entry.getFileName().toString());
            return record;
        } catch (Exception e) {
            Logger.error(e, "unable to read state {}", entry);
            return null;
        }
    }

    void writeFile(Path entry, StateRecord record) {
        try (Writer out = Files.newBufferedWriter(entry, StandardCharsets.UTF_8)) {
            XSTREAM.toXML(record.getValues(), out);
        } catch (Exception e) {
            Logger.error(e, "unable to write state {}", record);
        }
    }
}
