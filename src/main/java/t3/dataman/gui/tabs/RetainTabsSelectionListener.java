/*
 * Flips its top-level tab's retain-tabs flag on each selection and swaps the toolbar item's icon
 * to the toggled or plain one to match.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusArea;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;
import t3.utils.settings.Settings;

class RetainTabsSelectionListener extends SelectionAdapter
{
    final TopLevelTab owner;

    RetainTabsSelectionListener(TopLevelTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.activeArea = FocusArea.TOP_LEVEL_TAB;
        owner.retainTabs = !owner.retainTabs;
        owner.retainItem.setImage(ImageLoader.getImage(owner.retainTabs ? IconName.RetainTabsToggled
                : IconName.RetainTabs));
        // The new flag is written to the shared Settings and saved at once, then the tab saves its
        // own state as well.
        Settings.getInstance().setRetainTabs(owner.retainTabs);
        Settings.getInstance().save();
        owner.saveState();
    }
}
