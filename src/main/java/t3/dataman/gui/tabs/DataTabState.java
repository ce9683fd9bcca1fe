package t3.dataman.gui.tabs;

import java.util.Map;

import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.Stateful;

/**
 * Designated state record for creation of root data tab.
 * 
 */
public class DataTabState extends StateRecord
{
    /**
     * Constructor
     */
    public DataTabState()
    {}

    /**
     * Restoring constructor.
     * 
     * @param saved the saved properties from which the new object is restored
     */
    public DataTabState(Map saved)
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
        return "DataInTab";
    }

    /** Create the data tab from this state. */
    public DataTab createDataTab(StateFactory factory)
    {
        return new DataTab(this, factory);
    }

    /** {@inheritDoc} */
    @Override
    public Stateful instantiate(StateFactory factory)
    {
        // This delegates to createDataTab, so restoring through the state framework and creating
        // directly give the same tab.
        return createDataTab(factory);
    }
}
