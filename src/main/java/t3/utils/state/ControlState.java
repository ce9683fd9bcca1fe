/*
 * Chooses the state adapter for an SWT control by its runtime type, so callers get the matching
 * subclass from one factory method.
 */
package t3.utils.state;

import org.apache.commons.lang3.NotImplementedException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.state.controls.CheckboxState;
import t3.utils.state.controls.ComboState;
import t3.utils.state.controls.CustomControlState;
import t3.utils.state.controls.TextState;
import t3.utils.ui.widgets.CustomControl;

public abstract class ControlState implements Stateful {

    /**
     * Tests run in order and stop at the first match; a Button counts only when its style has the
     * SWT.CHECK bit, so a push button, like any other unlisted control, reaches the throw.
     */
    public static ControlState forControl(Control control, String stateKey) {
        if (control instanceof Text) {
            return TextState.create((Text) control, stateKey);
        } else if (control instanceof Combo) {
            return ComboState.create((Combo) control, stateKey);
        } else if (control instanceof CustomControl) {
            return CustomControlState.create((CustomControl) control, stateKey);
        } else if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
            return CheckboxState.create((Button) control, stateKey);
        }
        throw new NotImplementedException("not implemented");
    }

}
