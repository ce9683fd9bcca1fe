package t3.utils.actions;

import t3.dataman.gui.tabs.TopLevelTab;

/** The actions of a top-level tab's tool bar and menu. */
public final class TabActions
{
    private TabActions()
    {}

    /** Runs the tab's job. */
    public static void performDefault(TopLevelTab tab)
    {
        tab.execute(true);
    }

    /** Exports the results that the tab shows. */
    public static void export(TopLevelTab tab)
    {
        tab.getResultsView().export();
    }

    /** Opens another tab on the same collection. */
    public static void openChildTab(TopLevelTab tab)
    {
        tab.openChild();
    }
}
