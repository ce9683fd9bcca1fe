/*
 * Lays out one labelled CustomValuePanel per timeout option in a two-column grid, each showing the
 * preference default beside the connection's own value. updateControls keeps each text box enabled
 * only while its Custom radio is chosen, and getOptions reads the choices back as a
 * ConnectionOptions whose fields are null wherever the default is chosen.
 */
package app.utils.connman;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.prefs.AppPreferences;
import t3.utils.widgets.GridDataBuilder;

// The options of a connection, each its default (AppPreferences) or a custom value.
public class ConnectionOptionsPanel extends Composite
{
    private final CustomValuePanel connectTimeout;
    private final CustomValuePanel serverSelectionTimeout;

    public ConnectionOptionsPanel(Composite parent, ConnectionOptions options)
    {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(2, false));
        // The defaults are read once here, so the Default labels show the preferences as they were
        // when the panel was built.
        ConnectionOptions defaults = AppPreferences.getInstance().getDefaultOptions();
        connectTimeout = option("Connect timeout (ms):", defaults.connectTimeout(), options.connectTimeout());
        serverSelectionTimeout = option("Server selection timeout (ms):", defaults.serverSelectionTimeout(),
                options.serverSelectionTimeout());
        // Must run after both panels exist, since it touches both; a connection with no custom
        // value starts with its text box disabled.
        updateControls();
    }

    /**
     * Adds the label to the left column and the panel to the right, so the order of the calls
     * fixes the order of the rows.
     */
    private CustomValuePanel option(String label, int defaultValue, Integer value)
    {
        new Label(this, SWT.NONE).setText(label);
        CustomValuePanel panel = new CustomValuePanel(this, defaultValue, value);
        panel.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        return panel;
    }

    // An option's text can be edited while its custom value is chosen.
    public void updateControls()
    {
        for (CustomValuePanel panel : List.of(connectTimeout, serverSelectionTimeout))
            panel.customText.setEnabled(panel.customButton.getSelection());
    }

    /**
     * A Custom radio chosen with an empty text box gives null as well, so that option falls back
     * to the default.
     */
    public ConnectionOptions getOptions()
    {
        return new ConnectionOptions(connectTimeout.getValue(), serverSelectionTimeout.getValue());
    }
}
