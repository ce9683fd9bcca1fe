/*
 * Saves a checkbox's selection on each Selection event. create puts a saved value back into the
 * checkbox, or saves the current one when none is saved.
 */
package t3.utils.state.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

public class CheckboxState extends ValueState {

    CheckboxState(Button checkbox) {
        super(checkbox, SWT.Selection, checkbox::getSelection, (value) -> checkbox.setSelection((Boolean) value));
    }

    public static CheckboxState create(Button checkbox, String stateKey) {
        return restore(new CheckboxState(checkbox), stateKey);
    }
}
