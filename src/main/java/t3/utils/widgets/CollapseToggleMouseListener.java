/*
 * Reacts to a left-button release by asking the panel where its toggle icon is drawn now. It
 * toggles the sash weights only when the pointer lies inside the icon's rectangle at that spot.
 */
package t3.utils.widgets;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;

/** Toggles the panel's sash weights when its expand/collapse icon is clicked. */
class CollapseToggleMouseListener extends MouseAdapter
{
    final CollapsibleSashPanel panel;

    CollapseToggleMouseListener(CollapsibleSashPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        IconPlacement placement = panel.computeIconPlacement();
        Rectangle icon = placement.getIcon().getBounds();
        // The rectangle is recomputed on every release, so it follows the icon after resizes. It
        // is built from the image's width and height at the placement's x and y. Only the release
        // point is tested, so a press elsewhere that ends on the icon also toggles.
        if (e.button == 1 && new Rectangle(placement.getX(), placement.getY(), icon.width, icon.height).contains(e.x, e.y))
            panel.toggleSashWeights();
    }
}
