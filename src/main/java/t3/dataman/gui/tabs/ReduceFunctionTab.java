/*
 * Sets up the reduce stage of a map-reduce tab: an editor preset with a reduce function that sums
 * the values, whose text the stage base saves under "reduce" and puts into the job's parameters.
 */
package t3.dataman.gui.tabs;

import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;

/** The reduce function: folds the values emitted for one key into one. */
public class ReduceFunctionTab extends StageTab
{
    ReduceFunctionTab(TopLevelTab host)
    {
        super(host);
        createFunctionEditor("reduce", "function (key, values) {\n    return values.reduce(function (a, b) { return a + b; }, 0);\n}\n")
                .addEditorFocusListener(new ReduceFocusListener(this));
    }

    ReduceFunctionTab(ReduceFunctionTabState state, StateFactory factory)
    {
        // The owner comes from the factory entry "owner", which TopLevelTab.addStage supplies.
        this((TopLevelTab) factory.get("owner"));
        captureControls();
    }

    @Override
    public String getTabTitle()
    {
        return "Reduce";
    }

    @Override
    public StateRecord captureState()
    {
        return capture(new ReduceFunctionTabState());
    }
}
