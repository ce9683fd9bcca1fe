package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolderRenderer;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;

/**
 * A tab folder that, when its parent sits directly inside a SashForm, draws an expand/collapse
 * icon in the tab row and toggles the form's weights when clicked.
 */
public class CollapsibleSashPanel extends TabFolderBase
{
    private final SashForm sashForm;

    /**
     * Weights restored on collapse. Each expand overwrites them with the form's current weights,
     * so the 70/30 default only applies before the first expand.
     */
    private int[] savedWeights = new int[] {70, 30};

    Image collapseIcon = ImageLoader.getImage(IconName.CollapseUp);
    Image expandIcon = ImageLoader.getImage(IconName.ExpandDown);

    public CollapsibleSashPanel(Composite parent, boolean top)
    {
        super(parent, top);

        // the expand/collapse icon is only used when the parent's parent is a sash form
        Composite maybeSashForm = parent.getParent();
        if(maybeSashForm instanceof SashForm)
        {
            // Outside a SashForm this field stays null, so computeIconPlacement and
            // toggleSashWeights must only be reached through the listeners registered here.
            this.sashForm = (SashForm) maybeSashForm;
            addPaintListener(e->
            {
                IconPlacement iconPlacement = this.computeIconPlacement();

                e.gc.drawImage(
                    iconPlacement.getIcon(),
                    iconPlacement.getX(),
                    iconPlacement.getY());
            });

            addMouseListener(new CollapseToggleMouseListener(this));

            // The icon is placed relative to the right edge, so it is repainted whenever the width
            // changes.
            addListener(SWT.Resize, e -> redraw());
        }
        else
            this.sashForm = null;
    }

    /**
     * Compute where the Expand/Collapse icon should be, and which icon to use
     */
    final IconPlacement computeIconPlacement()
    {
        // account for a grid layout applied to this composite's parent
        int parentMargins = 0;
        Layout parentLayout = this.getParent().getLayout();
        if(parentLayout instanceof GridLayout)
        {
            GridLayout grid = (GridLayout) parentLayout;
            parentMargins = grid.marginTop + grid.marginBottom;
        }

        // get composite's bounds
        Rectangle rect = getBounds();

        // height of everything but the selected tab's control, as a percentage of the sash form
        double tabRowHeight = rect.height - this.getSelection().getControl().getBounds().height + parentMargins;
        double sashFormTotalHeight = sashForm.getBounds().height;
        // Example: panel 200 high, selected control 170, no margins, form 600 high gives 30 / 600
        // * 100 = 5 percent, compared below as 50.
        double percent = (tabRowHeight / sashFormTotalHeight) * 100;

        // Reads weights[1], so this assumes the form has at least two children with weights on the
        // 1000 scale set by toggleSashWeights.
        boolean expanded = (sashForm.getWeights()[1] == (int) (percent * 10));

        Image icon = expanded ? collapseIcon : expandIcon;

        // The icon sits 30 pixels in from the right edge and is centred vertically in the tab row.
        final int x = rect.x + rect.width - 30;
        final int y = (rect.y + (getTabHeight() / 2)) - (icon.getBounds().height / 2);

        return new IconPlacement(icon, x, y);
    }

    /**
     * Toggle expand/collapse of the sash form "sash" given its current
     * ratio.
     */
    final void toggleSashWeights()
    {
        // account for a grid layout applied to this composite's parent
        int parentMargins = 0;
        Layout parentLayout = this.getParent().getLayout();
        if(parentLayout instanceof GridLayout)
        {
            GridLayout grid = (GridLayout) parentLayout;
            parentMargins = grid.marginTop + grid.marginBottom;
        }

        double sashFormTotalHeight = this.sashForm.getBounds().height;

        Control top = this.getSelection().getControl();
        Rectangle topBounds = top.getBounds();

        // This must match the calculation in computeIconPlacement, or the icon and the toggle will
        // disagree about the current state.
        double tabRowPercent = (this.getBounds().height - topBounds.height + parentMargins) / sashFormTotalHeight * 100;

        int[] weights = this.sashForm.getWeights();
        // sash is expanded?
        boolean expanded = ( weights.length == 2 && weights[1] == (int) (tabRowPercent * 10) );
        if(expanded)
        {
            // the sash is currently expanded, collapse it now
            this.sashForm.setWeights(this.savedWeights);
        }
        else
        {
            // the sash is currently collapsed, expand it and save the val
            this.savedWeights = weights;
            // With 5 percent the weights become {950, 50}. The second weight is computed exactly
            // as in the expanded check, so the next toggle restores savedWeights.
            this.sashForm.setWeights(new int[] {1000 - (int) (tabRowPercent*10), (int)(tabRowPercent*10) });
        }

        this.redraw();
    }

    @Override
    protected CTabFolderRenderer createTabRenderer(boolean top)
    {
        return new CollapsibleTabRenderer(this, this, top);
    }

}
