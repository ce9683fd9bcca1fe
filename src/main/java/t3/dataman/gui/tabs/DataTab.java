/*
 * Input stage of a job: three text fields (query, sort, limit) bound to the stage's state.
 * collectState validates them and puts the non-empty ones into the job's parameters.
 */
package t3.dataman.gui.tabs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/** The input stage: the query, sort and limit that pick the collection's documents for the map function. */
public class DataTab extends StageTab
{
    /**
     * The insertion order query, sort, limit sets the order of the form rows and of any issues
     * that are reported.
     */
    private final Map<String, Text> fields = new LinkedHashMap<>();

    DataTab(TopLevelTab host)
    {
        super(host);
        setLayout(GridLayoutBuilder.create().setNumColumns(2).build());
        for (String key : List.of("query", "sort", "limit"))
        {
            new Label(this, SWT.NONE).setText(StringUtils.capitalize(key) + ":");
            Text text = new Text(this, SWT.BORDER);
            text.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
            text.addFocusListener(new StageFocusListener(this));
            // Binds each field to its key, and the same key names the value in params.
            bindControl(text, key);
            fields.put(key, text);
        }
    }

    DataTab(DataTabState state, StateFactory factory)
    {
        this((TopLevelTab) factory.get("owner"));
        captureControls();
    }

    @Override
    public String getTabTitle()
    {
        return "Input";
    }

    /** Query and sort are JSON documents, limit a number; each is left out while empty. */
    @Override
    protected List collectState(Map params)
    {
        List<String> issues = new ArrayList<>();
        fields.forEach((key, text) ->
        {
            String value = text.getText().trim();
            boolean limit = key.equals("limit");
            // Empty values give no error and no parameter. Limit must be 1 to 9 digits, so "25"
            // becomes Integer 25, while "-5" and "1e3" are rejected. Nine digits always fit in an
            // int. Query and sort go to the host's JSON validator and, if valid, are kept as
            // strings.
            String error = value.isEmpty() ? null : limit ? (value.matches("\\d{1,9}") ? null : "not a number") : host.jsonValidator.validate(value);
            if (error != null)
                issues.add("[" + getTabTitle() + "] " + key + ": " + error);
            else if (!value.isEmpty())
                params.put(key, limit ? Integer.valueOf(value) : value);
        });
        return issues;
    }

    @Override
    public StateRecord captureState()
    {
        return capture(new DataTabState());
    }
}
