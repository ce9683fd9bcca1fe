package t3.dataman.gui.tabs;

import java.util.Map;

import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.Stateful;

/**
 * Designated state record for creation of page state.
 * 
 */
public class MapFunctionTabState extends StateRecord
{
    /**
     * Constructor
     */
    public MapFunctionTabState()
    {}

    /**
     * Restoring constructor.
     * 
     * @param saved the saved properties from which the new object is restored
     */
    public MapFunctionTabState(Map saved)
    {
        // This restores from a saved property map. The no-argument constructor makes an empty
        // record.
        super(saved);
    }

    /** {@inheritDoc} */
    @Override
    public int getVersion()
    {
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public String getType()
    {
        // The type name and version identify this saved record. Keep them stable so stored state
        // still maps to this record.
        return "MapFunctionTab";
    }

    /** Create the map function tab from this state. */
    public MapFunctionTab createMapTab(StateFactory factory)
    {
        return new MapFunctionTab(this, factory);
    }

    /** {@inheritDoc} */
    @Override
    public Stateful instantiate(StateFactory factory)
    {
        // This delegates to createMapTab, so restoring through the state framework and creating
        // directly give the same tab.
        return createMapTab(factory);
    }
}
