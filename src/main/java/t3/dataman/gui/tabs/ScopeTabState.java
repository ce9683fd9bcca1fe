package t3.dataman.gui.tabs;

import java.util.Map;

import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.Stateful;

/** The saved scope tab: whether the scope is used, and its text. */
public class ScopeTabState extends StateRecord
{
    public ScopeTabState()
    {}

    public ScopeTabState(Map saved)
    {
        super(saved);
    }

    @Override
    public int getVersion()
    {
        return 1;
    }

    @Override
    public String getType()
    {
        return "ScopeTab";
    }

    @Override
    public Stateful instantiate(StateFactory factory)
    {
        return new ScopeTab(this, factory);
    }
}
