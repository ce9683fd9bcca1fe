package t3.utils.docsview;

import org.eclipse.swt.widgets.Composite;

import t3.utils.ParseOptions;
import t3.utils.connman.store.ConnectionFactory;
import t3.utils.settings.display.DisplayFlags;
import t3.utils.tasks.DeferredInitiator;

/** A document view in a tab of its own: subclasses fill its button bar and hear when its tab is shown. */
public abstract class MenuTabBase extends ResultsTabBase
{
    protected MenuTabBase(Composite parent, DocsViewHost host, DeferredInitiator deferredInitiator, ConnectionFactory factory,
            DisplayFlags flags, ParseOptions parseOptions)
    {
        super(parent, host, deferredInitiator, flags, 200);
    }

    @Override
    protected void onBuild()
    {
        buildButtonBar();
        super.onBuild();
    }

    protected void buildButtonBar()
    {}

    @Override
    public void onShow()
    {
        super.onShow();
        onTabShown();
    }

    public void onTabShown()
    {}
}
