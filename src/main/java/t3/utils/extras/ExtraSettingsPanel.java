package t3.utils.extras;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ExtraSettingsPanel extends Composite
{
    private final Text text;
    private Map<String, String> settings = new LinkedHashMap<>();

    public ExtraSettingsPanel(Composite parent)
    {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        text = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
    }

    public void setSettings(Map<String, String> settings)
    {
        StringBuilder lines = new StringBuilder();
        settings.forEach((name, value) -> lines.append(name).append('=').append(value).append('\n'));
        text.setText(lines.toString());
    }

    public void apply()
    {
        settings = new LinkedHashMap<>();
        for (String line : text.getText().split("\n"))
            if (line.contains("="))
                settings.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
    }

    public Map<String, String> getSettings()
    {
        return settings;
    }
}
