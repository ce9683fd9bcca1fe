/*
 * Saves a Text widget's contents on each Modify event. create restores saved text, or saves the
 * current contents when none is saved.
 */
package t3.utils.state.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

public class TextState extends ValueState {

    TextState(Text text) {
        super(text, SWT.Modify, text::getText, (value) -> text.setText((String) value));
    }

    public static TextState create(Text text, String stateKey) {
        return restore(new TextState(text), stateKey);
    }
}
