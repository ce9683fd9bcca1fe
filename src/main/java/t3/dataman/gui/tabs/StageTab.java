package t3.dataman.gui.tabs;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.state.StateRecord;
import t3.utils.text.editor.CodeEditor;
import t3.utils.widgets.GridDataBuilder;

/** One stage of a map-reduce job, in the stages folder of its tab; a function stage holds one function. */
abstract class StageTab extends TabPage
{
    final TopLevelTab host;
    private CodeEditor function;
    private String key;

    StageTab(TopLevelTab host)
    {
        super(host.stagesTab);
        this.host = host;
    }

    CodeEditor createEditor(Composite parent)
    {
        return new CodeEditor(parent, SWT.BORDER);
    }

    /** The editor's text is saved with this stage under the key. */
    void bindField(CodeEditor editor, String key)
    {
        bindControl(editor, key);
    }

    /** The function's editor, filling the stage; its text goes to the job under the key. */
    CodeEditor createFunctionEditor(String key, String template)
    {
        this.key = key;
        function = createEditor(this);
        function.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        function.setText(template);
        bindField(function, key);
        return function;
    }

    /** Puts this stage's part of the job into the map; returns the issues that stop the run. */
    protected List collectState(Map params)
    {
        params.put(key, function.getText());
        return List.of();
    }

    StateRecord capture(StateRecord state)
    {
        restoreControls(state);
        return state;
    }
}
