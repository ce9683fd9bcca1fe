package t3.utils.state.controls;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Control;

import t3.utils.state.ControlState;
import t3.utils.state.MapState;
import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.Stateful;

/**
 * The state of a control that has one value: saved whenever the control changes, put back into the control on restore.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ValueState extends ControlState {
    private final Supplier<Object> valueGetter;
    private final Consumer<Object> valueSetter;

    ValueState(Control control, int changeEvent, Supplier<Object> valueGetter, Consumer<Object> valueSetter) {
        this.valueGetter = valueGetter;
        this.valueSetter = valueSetter;
        control.addListener(changeEvent, (e) -> saveState());
    }

    @Override
    public StateRecord captureState() {
        return new Record(Map.of("value", valueGetter.get()));
    }

    // Restored from the entry stateKey of the record being rebuilt, if any; else saved as it is.
    static <S extends ValueState> S restore(S state, String stateKey) {
        if (Stateful.instantiateFromCurrent(state.getClass(), stateKey, new StateFactory("state", state)) == null)
            state.initialize();
        return state;
    }

    public static class Record extends MapState {

        public Record(Map values) {
            super(values);
        }

        @Override
        public String getType() {
            return "ControlState";
        }

        @Override
        public Stateful instantiate(StateFactory factory) {
            ValueState state = (ValueState) factory.get("state");
            state.valueSetter.accept(get("value"));
            return state;
        }
    }
}
