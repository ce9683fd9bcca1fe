package t3.dataman.gui.tabs;

import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;

/** The map function: called with each input document as this, it emits keys and values. */
public class MapFunctionTab extends StageTab
{
    MapFunctionTab(TopLevelTab host)
    {
        super(host);
        createFunctionEditor("map", "function () {\n    emit(this._id, 1);\n}\n").addEditorFocusListener(new StageFocusListener(this));
    }

    MapFunctionTab(MapFunctionTabState state, StateFactory factory)
    {
        this((TopLevelTab) factory.get("owner"));
        captureControls();
    }

    @Override
    public String getTabTitle()
    {
        return "Map";
    }

    @Override
    public StateRecord captureState()
    {
        return capture(new MapFunctionTabState());
    }
}
