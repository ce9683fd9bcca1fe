/*
 * Edits key-value settings as plain text. setSettings writes the entries into the text field, and
 * apply parses the text into the map that getSettings returns, so that map only changes when apply
 * runs.
 */
package t3.utils.extras;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

// Further settings of a connection, one name=value a line.
public class ExtraSettingsPanel extends Composite
{
    private final Text text;
    /**
     * The same instance is returned on every call and cleared on each apply, so a caller holding
     * it sees every later apply.
     */
    private final Map<String, String> settings = new LinkedHashMap<>();

    public ExtraSettingsPanel(Composite parent)
    {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        text = new Text(this, SWT.BORDER | SWT.MULTI);
    }

    public void setSettings(Map<String, String> values)
    {
        text.setText(String.join("\n", values.entrySet().stream().map(Object::toString).toList()));
    }

    public void apply()
    {
        settings.clear();
        // Lines without '=' are dropped, and each line splits at its first '=', so "a = b=c" gives
        // key a and value b=c. A repeated key keeps its first position but takes the last line's
        // value.
        text.getText().lines().filter(l -> l.contains("=")).forEach(l -> settings.put(l.split("=", 2)[0].trim(), l.split("=", 2)[1].trim()));
    }

    public Map<String, String> getSettings()
    {
        return settings;
    }
}
