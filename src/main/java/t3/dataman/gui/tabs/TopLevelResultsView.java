package t3.dataman.gui.tabs;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

import t3.utils.ParseOptions;
import t3.utils.connman.store.ConnectionFactory;
import t3.utils.docsview.DocsViewHost;
import t3.utils.docsview.MenuOptions;
import t3.utils.docsview.MenuTabBase;
import t3.utils.gui.FocusArea;
import t3.utils.settings.display.DisplayFlags;
import t3.utils.tasks.DeferredInitiator;

/**
 * TopLevelResultsView - the results view of a TopLevel tab, whose popup menu offers no editing.
 */
class TopLevelResultsView extends MenuTabBase
{
    /**
     * This is the TopLevelTab, not the DocsViewHost. That one is passed separately as appHost.
     */
    final TopLevelTab host;

    /**
     * Constructor.
     * 
     * @param host the host TopLevelTab
     * @param parent the parent composite
     * @param deferredInitiator optional callback to initiate a delayed load
     * @param factory connection manager
     * @param flags the display flags
     * @param parseOptions text parsing options
     */
    TopLevelResultsView(TopLevelTab host, Composite parent, DocsViewHost appHost, DeferredInitiator deferredInitiator,
            ConnectionFactory factory, DisplayFlags flags, ParseOptions parseOptions)
    {
        // Assigned before the super call so that overrides run during superclass construction can
        // reach host.
        this.host = host;
        super(parent, appHost, deferredInitiator, factory, flags, parseOptions);
    }

    /** {@inheritDoc} */
    @Override
    protected void buildButtonBar()
    {
        // Left empty on purpose: no button bar.
    }

    /** {@inheritDoc} */
    @Override
    protected void fillContextMenu(Menu contextMenu, MenuOptions options)
    {
        // The caller's options are not changed. A copy is built and passed on instead.
        MenuOptions replacement = new MenuOptions(true);
        replacement.setCopyEnabled(options.isCopyEnabled());
        replacement.setCopyKeyEnabled(options.isCopyKeyEnabled());
        replacement.setCopyValueEnabled(options.isCopyValueEnabled());
        replacement.setCopyPathEnabled(options.isCopyPathEnabled());
        replacement.setExpandEnabled(options.isExpandEnabled());
        replacement.setCollapseEnabled(options.isCollapseEnabled());
        replacement.setFindEnabled(options.isFindEnabled());
        // Any flag added to MenuOptions must also be copied here. Otherwise it keeps whatever
        // value the constructor gives it.
        replacement.setExportEnabled(options.isExportEnabled());
        // Override these to false.
        replacement.setEditEnabled(false);
        replacement.setInsertEnabled(false);
        replacement.setDeleteEnabled(false);
        super.fillContextMenu(contextMenu, replacement);
    }

    /** {@inheritDoc} */
    @Override
    public void onTabShown()
    {
        super.onTabShown();
        // This is set after the base handling, so the menu tab counts as the results area.
        host.activeArea = FocusArea.RESULTS_TAB;
    }
}
