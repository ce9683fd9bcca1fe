package t3.dataman.gui.migration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

import t3.utils.PlatformUtil;

/**
 * Paint listener for the tree viewer that fixes coloring of hot and selected items in a Windows environment
 *
 */
class TreeItemPaintListener implements Listener {
    final MappingTreeView owner;

    TreeItemPaintListener(MappingTreeView owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        TreeItem item = (TreeItem) event.item;
        // Hot item first
        if ((event.detail & SWT.HOT) != 0 && PlatformUtil.isWindows()) {
            // On Windows, the hovered row is filled with the item's own background colour, its text
            // in the item's foreground colour.
            GC gc = event.gc;
            gc.setForeground(item.getForeground());
            gc.setBackground(item.getBackground());
            gc.fillRectangle(event.getBounds());
        }
        // Now the selection
        if ((event.detail & SWT.SELECTED) != 0 && PlatformUtil.isWindows()) {
            GC gc = event.gc;
            // Get the default system colors for selection on Windows and use them here
            gc.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
            gc.setBackground(item.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
            gc.fillRectangle(event.getBounds());
            // Clearing the SELECTED bit keeps SWT from drawing its own selection over this fill.
            event.detail &= ~SWT.SELECTED;
        }
        // Runs for every item on every platform, re-applying the item's current colours.
        item.setForeground(item.getForeground());
        item.setBackground(item.getBackground());
    }
}
