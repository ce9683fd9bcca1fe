package t3.dataman.gui.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;

import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;
import t3.utils.widgets.TabFolderBase;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.panes.BasePane;

/**
 * TabPage is the common parent class of the tab pages we add to the main
 * application TabFolder.
 */
public abstract class TabPage extends BasePane
{
    protected CTabItem tabItem;

    /**
     * Constructor.
     * 
     * @param parent the parent TabFolder
     */
    public TabPage(TabFolderBase parent)
    {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.create().build());
        setLayoutData(GridDataBuilder.create().grab(true, true).build());

        // getTabTitle is abstract and is called here, during construction. Subclass fields are not
        // yet initialised at this point, so implementations must not rely on them.
        tabItem = ScaleUtil.createTabItem(parent, SWT.NONE);
        // Pages start without a close button. Subclasses may turn it on.
        tabItem.setShowClose(false);
        tabItem.setControl(this);
        tabItem.setText(getTabTitle());
    }

    /**
     * onActivated - called when tab is activated.
     */
    public void onActivated(boolean activated)
    {}

    /** Close the tab. */
    public void close()
    {
        // Disposing the tab item leaves its control, this page, to be disposed too.
        tabItem.dispose();
        dispose();
    }

    /** Return the tab title. */
    public abstract String getTabTitle();

    @Override
    public void onRestored()
    {}
}
