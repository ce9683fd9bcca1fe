package t3.dataman.gui.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.TabFolderBase;

/** The folder of a map-reduce tab's stages; a stage hears when its tab is selected. */
class StagesTab extends TabFolderBase
{
    final TopLevelTab host;

    StagesTab(TopLevelTab host, Composite parent)
    {
        super(parent, true);
        this.host = host;
        addFocusListener(new StagesFocusListener(this));
        addListener(SWT.Selection, e -> ((TabPage) ((CTabItem) e.item).getControl()).onActivated(true));
    }
}
