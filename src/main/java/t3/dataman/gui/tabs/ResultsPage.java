package t3.dataman.gui.tabs;

import org.eclipse.swt.widgets.Composite;

import t3.utils.ViewInput;
import t3.utils.docsview.DocsViewHost;
import t3.utils.docsview.ResultsTabBase;
import t3.utils.gui.FocusArea;
import t3.utils.settings.display.DisplayFlags;
import t3.utils.tasks.DeferredInitiator;
import t3.utils.widgets.ScaleUtil;

/**
 * ResultsPage - the document view shown inside a ResultsTab.
 */
class ResultsPage extends ResultsTabBase
{
    final ResultsTab owner;

    /**
     * Constructor.
     * 
     * @param owner the owning ResultsTab
     * @param itemParent the parent composite
     * @param host the owning host
     * @param deferredInitiator optional callback to initiate a delayed load
     * @param flags the display flags
     */
    ResultsPage(ResultsTab owner, Composite itemParent, DocsViewHost host,
            DeferredInitiator deferredInitiator, DisplayFlags flags, int columnWidth)
    {
        // Assigned before the super call so that any override the superclass constructor invokes
        // already sees owner. onBuild and applyInput both dereference it.
        this.owner = owner;
        super(itemParent, host, deferredInitiator, flags, columnWidth);
    }

    /** {@inheritDoc} */
    @Override
    protected void onBuild()
    {
        // The owner's initializer gets the button bar before the base build runs, so any buttons
        // it adds are in place when the base class lays out the page.
        owner.initializer.accept(this.buttonBar);
        super.onBuild();
    }

    /** {@inheritDoc} */
    @Override
    public void applyInput(ViewInput input, boolean forcePlain)
    {
        // A null input skips attaching results and is still passed on to the base class.
        if (input != null)
            input.setResults(owner.getResults());
        super.applyInput(input, forcePlain);
    }

    /** {@inheritDoc} */
    @Override
    public void onShow()
    {
        // The host refresh and the focus-area update run only after the base class has shown the
        // page.
        super.onShow();
        owner.host.refresh();
        owner.host.activeArea = FocusArea.RESULTS_TAB;
    }

    /** {@inheritDoc} */
    @Override
    public void onDispose()
    {
        // Ask the user first when a confirmation is required.
        if (confirmClose && !ScaleUtil.confirm(getShell()))
            return;
        // Reached only when no confirmation is needed or the user confirmed. A refusal leaves the
        // tab open.
        owner.tabItem.dispose();
    }
}
