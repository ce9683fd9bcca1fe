/*
 * Saves a CustomControl's text on each Modify event. create puts saved text back into the control,
 * or saves the current text when none is saved.
 */
package t3.utils.state.controls;

import org.eclipse.swt.SWT;

import t3.utils.ui.widgets.CustomControl;

public class CustomControlState extends ValueState {

    CustomControlState(CustomControl control) {
        super(control, SWT.Modify, control::getText, (value) -> control.setText((String) value));
    }

    public static CustomControlState create(CustomControl control, String stateKey) {
        return restore(new CustomControlState(control), stateKey);
    }
}
