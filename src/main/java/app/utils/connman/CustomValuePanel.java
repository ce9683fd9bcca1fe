/*
 * Builds one option's row of three controls: a Default radio labelled with the preference value, a
 * Custom radio and a digits-only text box. Both radios start from whether the connection has its
 * own value, and getValue reads the choice back as an Integer, or null for the default.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

// One option: its default value or a custom one typed in.
class CustomValuePanel extends Composite
{
    final Button defaultButton;
    final Button customButton;
    final Text customText;

    CustomValuePanel(ConnectionOptionsPanel owner, int defaultValue, Integer value)
    {
        super(owner, SWT.NONE);
        setLayout(GridLayoutBuilder.create().setNumColumns(3).setMargins(0, 0).equalColumns(false).build());
        defaultButton = new Button(this, SWT.RADIO);
        defaultButton.setText("Default (" + defaultValue + ")");
        defaultButton.setSelection(value == null);
        // The Default radio notifies the owning panel, which disables the text box; the Custom
        // radio enables the text box itself.
        defaultButton.addSelectionListener(new DefaultValueSelectionListener(owner));
        customButton = new Button(this, SWT.RADIO);
        customButton.setText("Custom:");
        customButton.setSelection(value != null);
        customButton.addSelectionListener(new CustomValueSelectionListener(this));
        customText = new Text(this, SWT.BORDER);
        customText.setText(value == null ? "" : String.valueOf(value));
        // Nine digits at most keep Integer.valueOf in getValue within int range, since 999999999
        // is below 2147483647.
        customText.setTextLimit(9);
        customText.setLayoutData(GridDataBuilder.fill().grab(true, false).hint(80, SWT.DEFAULT).build());
        // Each insertion must be all digits, so a minus sign or a space is refused; a deletion has
        // empty text and always passes.
        customText.addVerifyListener(e -> e.doit = e.text.chars().allMatch(Character::isDigit));
    }

    // The custom value, or null for the default.
    Integer getValue()
    {
        // Empty text counts as the default even while Custom is chosen.
        return customButton.getSelection() && !customText.getText().isEmpty() ? Integer.valueOf(customText.getText()) : null;
    }
}
