/*
 * Per-object bookkeeping for a Stateful: its id, last saved record, bound controls, a removal flag
 * and an initialization depth, with every accessor synchronized on the holder.
 */
package t3.utils.state;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;

public class StateHolder {
    /**
     * Records being instantiated on this thread, innermost on top; Stateful pushes and pops them.
     */
    static ThreadLocal<Stack<StateRecord>> currentStack = ThreadLocal.withInitial(() -> new Stack());

    private StateRecord state = null;
    private String id;
    /**
     * Starts at 1, so the single finishInit after construction makes the holder initialized; each
     * incrementDepth needs one more decrement before it is initialized again.
     */
    private int initDepth = 1;
    private boolean removed = false;

    private Set<Control> controls = new HashSet<>();

    public synchronized StateRecord getState() {
        return state;
    }

    public synchronized void setState(StateRecord state) {
        this.state = state;
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized void setId(String id) {
        this.id = id;
    }

    public synchronized boolean isInitialized() {
        return initDepth == 0;
    }

    public synchronized void decrementDepth() {
        initDepth--;
        if (initDepth < 0)
            throw new IllegalStateException();
    }

    public synchronized void incrementDepth() {
        initDepth++;
    }

    public synchronized boolean isRemoved() {
        return removed;
    }

    public synchronized void markRemoved() {
        this.removed = true;
    }

    public synchronized void addControl(Control control) {
        controls.add(control);
    }

    public synchronized void forEachControl(Consumer<? super Control> cb) {
        controls.forEach(cb);
    }
}
