package t3.utils.state.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

// The text; a read-only combo selects the item of that text.
public class ComboState extends ValueState {

    ComboState(Combo combo) {
        super(combo, SWT.Modify, combo::getText, (value) -> combo.setText((String) value));
    }

    public static ComboState create(Combo combo, String stateKey) {
        return restore(new ComboState(combo), stateKey);
    }
}
