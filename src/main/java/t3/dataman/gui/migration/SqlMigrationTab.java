package t3.dataman.gui.migration;

import java.util.Map;

import t3.utils.AppFeature;
import t3.utils.state.StateFactory;
import t3.utils.state.StateRecord;
import t3.utils.state.Stateful;

/**
 * State record for the SQL migration tab. The controller built from it is the stateful object for
 * the tab.
 */
public class SqlMigrationTab extends StateRecord {

    public SqlMigrationTab() {
        // Default constructor
    }

    /**
     * Constructs the tab state record from a map of values
     *
     * @param fieldValues A map of values to initialize
     */
    public SqlMigrationTab(Map fieldValues) {
        super(fieldValues);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getType() {
        return "MigrationFromSqlTab";
    }

    @Override
    public AppFeature getAppFeature() {
        return AppFeature.SQL_MIGRATION;
    }

    public SqlMigrationController createController(StateFactory stateFactory) {
        return new SqlMigrationController(this, stateFactory);
    }

    @Override
    public Stateful instantiate(StateFactory stateFactory) {
        // Both creation paths go through createController, so they build the same controller type.
        return createController(stateFactory);
    }
}
