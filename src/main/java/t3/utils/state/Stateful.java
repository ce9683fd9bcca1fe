/*
 * Lets an object keep a persistent state record in the shared StateRegistry, with per-object data
 * held in a StateHolder found through a static cache of weak references. saveState captures a
 * record, stamps it with the holder's id, references, type and version, and registers it.
 * instantiate turns a record back into an object through a StateFactory while the record sits on a
 * thread-local stack, so the factory can rebuild subordinate objects from id maps with
 * instantiateFor. The holder's depth counter blocks saving until initialize or a scheduled task
 * brings it to zero.
 */
package t3.utils.state;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import t3.utils.AppFeature;
import t3.utils.Edition;
import t3.utils.Licensing;
import t3.utils.PropertyMap;
import t3.utils.TextMatcher;

@SuppressWarnings({"rawtypes", "unchecked"})
public interface Stateful {

    // Returning null or throwing makes saveState return null without registering anything.
    public StateRecord captureState();

    default boolean isShared() {
        return false;
    }

    default String generateId() {
        return UUID.randomUUID().toString();
    }

    default void initialize() {
        StateHolder holder = getHolder();
        finishInit(holder);
    }

    // Only the call that brings the depth to zero acts: with a record it calls onRestored,
    // otherwise it saves. A new object drops from 1 to 0 in initialize and saves; its holder then
    // has a record, so a later runWithState ending at zero calls onRestored.
    default void finishInit(StateHolder holder) {
        holder.decrementDepth();
        if (holder.isInitialized()) {
            Logger.debug("{0} is fully initialized", this);
            if (holder.getState() != null)
                onRestored();
            else
                saveState();
        }
    }


    default boolean isInitialized() {
        return getHolder().isInitialized();
    }

    default void onRestored() {
    }

    // Returns null without registering while the depth is above zero, after removeState, or when
    // capture fails or the holder's id is not a valid identifier; the record's id is overwritten
    // with the holder's.
    default StateRecord saveState() {
        StateHolder holder = getHolder();
        if (!holder.isInitialized()) {
            Logger.debug("{0} is not yet fully initialized, cannot have its state captured", this);
            return null;
        }
        if (holder.isRemoved()) {
            Logger.debug("{0} is already removed, cannot have its state captured", this);
            return null;
        }

        StateRecord state = null;
        try {
            state = captureState();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }

        if (state == null) {
            Logger.debug("{0} returned null for its state", this);
            return null;
        }

        String id = holder.getId();
        if (!TextMatcher.isValidIdentifier(id)) {
            Logger.error("{0} returned invalid state id: {1}", this, id);
            return null;
        }
        state.setId(id);
        if (isShared())
            state.addReference(id);

        // References, type and version are copied into the map itself, so they travel with the
        // record's other entries.
        state.put("references", state.getReferences());
        state.put("type", state.getType());
        state.put("version", state.getVersion());

        StateRegistry.getInstance().put(id, state);

        holder.setState(state);

        return state;
    }

    // The removed mark makes each later saveState return null, so the object cannot register
    // again.
    default void removeState() {
        StateHolder holder = getHolder();
        StateRegistry.getInstance().remove(holder.getId());
        holder.markRemoved();
        holder.setState(null);
    }

    public static StateRecord currentState() {
        Stack<StateRecord> states = StateHolder.currentStack.get();
        return states.empty() ? null : states.peek();
    }

    default StateRecord getState() {
        return getHolder().getState();
    }

    // Returns null for a null record, an unlicensed feature, a factory that throws (the error is
    // kept on the record) or returns null, or a result that is not a clazz instance. The result
    // takes the record's id and record before initialize, so a fresh holder at depth 1 reaches
    // zero and calls onRestored instead of saving.
    public static Stateful instantiate(Class clazz, StateRecord state, StateFactory factory) {
        if (state == null)
            return null;
        AppFeature feature = state.getAppFeature();
        if (feature != null && !Licensing.hasFeature(feature)) {
            Logger.error("cannot instantiate {0}, this feature requires {1}", state, TextMatcher.join(feature.getEnablingEditions(), Edition::getFullAppDisplayString));
            return null;
        }

        Stack<StateRecord> stack = StateHolder.currentStack.get();

        Stateful result = null;
        try {
            // The record is on this thread's stack only while its instantiate runs, so currentState
            // and instantiateFor called from the factory see it. The inner finally pops it even
            // when the factory throws.
            stack.push(state);
            try {
                result = state.instantiate(factory);
            } finally {
                stack.pop();
            }
        } catch (Exception e) {
            state.setError(e);
            Logger.error(e);
        }
        if (result == null) {
            Logger.error("instantiated {0} -> null", state);
            return null;
        }
        if (!clazz.isInstance(result)) {
            Logger.error("instantiated {0} -> {1}, expected {2}", state, result, clazz.getSimpleName());
            return null;
        }

        StateHolder holder = result.getHolder();
        holder.setId(state.getId());
        holder.setState(state);

        Logger.debug("instantiated {0} -> {1}", state, result);

        result.initialize();
        return result;
    }

    // An existing map under key keeps its other entries and has only "id" replaced; otherwise the
    // new id map is stored.
    default void saveReference(StateRecord state, String key) {
        Map idMap = (Map) state.get(key);
        Map newIdMap = createIdMap(state);
        if (idMap == null)
            idMap = newIdMap;
        else
            idMap.put("id", newIdMap.get("id"));
        state.put(key, idMap);
    }

    // Registers this object if needed, lists its id among the parent record's references and
    // returns a map holding only "id".
    default Map createIdMap(StateRecord state) {
        String id = ensureStateId();
        state.addReference(id);

        Map map = new HashMap();
        map.put("id", id);

        return map;
    }

    // Reads the id map stored under key in the record being instantiated on this thread, which is
    // null outside instantiate.
    public static Stateful instantiateFromCurrent(Class clazz, String key, StateFactory factory) {
        StateRecord state = currentState();
        if (state == null)
            return null;

        Map map = (Map) state.get(key);
        if (map == null)
            return null;

        return instantiateFromMap(clazz, map, factory);
    }

    // The key comes from a static getSubordinateStateKey method on clazz, so nested restores need
    // that method.
    public static Stateful instantiateFor(Class clazz, StateFactory factory) {
        String key = lookupSubordinateKey(clazz);
        if (key == null)
            return null;

        return instantiateFromCurrent(clazz, key, factory);
    }

    public static Stateful instantiateFromMap(Class clazz, Map map, StateFactory factory) {
        String id = (String) map.get("id");
        if (id == null)
            return null;

        return instantiate(clazz, StateRegistry.getInstance().get(id), factory);
    }

    // Saves only when the registry lacks the id, and returns the id even when that save fails, so
    // a reference can name an unregistered record.
    default String ensureStateId() {
        StateHolder holder = getHolder();
        String id = holder.getId();
        if (!StateRegistry.getInstance().contains(id)) {
            StateRecord record = saveState();
            if (record == null)
                Logger.warn("{} was not saved", this);
        }
        return id;
    }

    // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones; a missing
    // method or a failed call is logged and gives null.
    public static Object invokeStatic(Class clazz, String name) {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(name);
        } catch (NoSuchMethodException e) {
            Logger.error(e);
            return null;
        }
        try {
            return method.invoke(null);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.error(e);
            return null;
        }
    }

    default String getSubordinateKey() {
        return lookupSubordinateKey(getClass());
    }

    public static String lookupSubordinateKey(Class clazz) {
        return (String) invokeStatic(clazz, "getSubordinateStateKey");
    }

    default void runIsolated(Runnable runnable) {
        runWithState(runnable, null);
    }

    // finishInit runs whether or not runnable throws; onSuccess runs after it, even after a throw,
    // but only when the depth is back to zero, so of two overlapping calls only the task finishing
    // last runs its callback.
    default void runWithState(Runnable runnable, Runnable onSuccess) {
        StateHolder holder = getHolder();

        // keeps the holder uninitialized until the scheduled task has finished
        holder.incrementDepth();

        TaskScheduler.INSTANCE.execute(() -> {
            try {
                try {
                    runnable.run();

                } finally {
                    finishInit(holder);
                }
            } finally {
                if (onSuccess != null && holder.isInitialized())
                    onSuccess.run();
            }
        });
    }

    // Stores the key in the control's "state" data, which getControlState reads later, and
    // remembers the control in the holder.
    default void bindControl(Control control, String key) {
        StateHolder holder = getHolder();
        PropertyMap data = new PropertyMap();
        data.put("stateKey", key);
        control.setData("state", data);

        holder.addControl(control);
    }

    // Puts the ControlState of each bound control into the given record under the key passed to
    // bindControl.
    default void restoreControls(StateRecord state) {
        StateHolder holder = getHolder();
        holder.forEachControl((control) -> {
            PropertyMap data = (PropertyMap) control.getData("state");
            state.putState((String) data.get("stateKey"), getControlState(control));
        });
    }

    default void captureControls() {
        StateHolder holder = getHolder();
        holder.forEachControl((control) -> {
            getControlState(control);
        });
    }

    // Requires bindControl first, since it reads the control's "state" data; the adapter is built
    // once by ControlState.forControl and cached in that data.
    default ControlState getControlState(Control control) {
        PropertyMap data = (PropertyMap) control.getData("state");
        ControlState controlState = (ControlState) data.get("controlState");
        if (controlState == null) {
            controlState = ControlState.forControl(control, (String) data.get("stateKey"));
            data.put("controlState", controlState);
        }
        return controlState;
    }

    // holders are kept per identity hash code, referencing their owners weakly
    static Map<Integer, List<Pair<WeakReference<Stateful>, StateHolder>>> stateCache = new HashMap<>();
    // A one-element array, because interface fields are implicitly final, so the timestamp is
    // updated through its element.
    static LocalDateTime[] lastCleanup = {LocalDateTime.now()};

    // Holds the stateCache lock and prunes dead entries at most once per 60 seconds. It searches
    // the bucket for the current hashCode first, then every bucket, moving a found entry into the
    // current one; only when both searches miss does it create a holder with a fresh id.
    default StateHolder getHolder() {
        synchronized (stateCache) {
            if (LocalDateTime.now().isAfter(lastCleanup[0].plus(Duration.ofSeconds(60)))) {
                cleanupHolders();
                lastCleanup[0] = LocalDateTime.now();
            }

            // Entries match with == on the weak referent, so equal but distinct objects get
            // separate holders.
            int hash = hashCode();
            List<Pair<WeakReference<Stateful>, StateHolder>> entries = stateCache.get(hash);

            if (entries != null) {
                for (Pair<WeakReference<Stateful>, StateHolder> entry : entries)
                    if (entry.getFirst().get() == this)
                        return entry.getSecond();
            } else {
                entries = new LinkedList<>();
                stateCache.put(hash, entries);
            }

            // the hash code may have changed since the holder was created
            for (List<Pair<WeakReference<Stateful>, StateHolder>> list : stateCache.values()) {
                for (Pair<WeakReference<Stateful>, StateHolder> entry : list)
                    if (entry.getFirst().get() == this) {
                        list.remove(entry);
                        entries.add(entry);
                        return entry.getSecond();
                    }
            }

            StateHolder holder = new StateHolder();
            holder.setId(generateId());

            entries.add(Pair.create(new WeakReference(this), holder));

            return holder;
        }
    }

    // Removes pairs whose owner was collected, then drops buckets left empty; keys are gathered
    // first, so the map is not modified during its own iteration.
    default void cleanupHolders() {
        List<Integer> emptyHashes = new ArrayList<>();
        stateCache.entrySet().forEach((entry) -> {
            entry.getValue().removeIf((statefulEntry) -> statefulEntry.getFirst().get() == null);
            if (entry.getValue().isEmpty())
                emptyHashes.add(entry.getKey());
        });
        emptyHashes.forEach((hash) -> stateCache.remove(hash));
    }
}
