/*
 * Wraps a single-line bordered text field that shows a hint while empty and caps the input length.
 */
package t3.utils.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** A text field with a grey hint while empty and a length limit. */
public class MaskedText extends Composite
{
    private final Text text;

    public MaskedText(Composite parent, String placeholder, int textLimit)
    {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        text = new Text(this, SWT.BORDER | SWT.SINGLE);
        text.setMessage(placeholder);
        text.setTextLimit(textLimit);
    }

    public Text getTextControl()
    {
        return text;
    }

    public void onTextChanged(ChangeCallback callback)
    {
        // A ModifyListener also fires on programmatic setText, so the callback runs for those
        // changes too.
        text.addModifyListener(e -> callback.changed());
    }

    /** Empty while nothing is typed. */
    public Optional<String> getValue()
    {
        // Whitespace counts as typed text, so "  " yields a present value.
        return text.getText().isEmpty() ? Optional.empty() : Optional.of(text.getText());
    }
}
