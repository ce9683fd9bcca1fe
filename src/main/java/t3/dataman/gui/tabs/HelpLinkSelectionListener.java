/*
 * Selection handler that marks its top-level tab as the active focus area, then opens the help
 * link's URL in the platform's default program through SWT Program.launch.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.Links;
import t3.utils.gui.FocusArea;

class HelpLinkSelectionListener extends SelectionAdapter
{
    final TopLevelTab owner;

    HelpLinkSelectionListener(TopLevelTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.activeArea = FocusArea.TOP_LEVEL_TAB;
        Program.launch(Links.HELP.getUrl());
    }
}
