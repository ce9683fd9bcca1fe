/*
 * Keeps a GridLayout's margins and spacing in display-independent units while it is being
 * configured, and converts them to device pixels only when a layout is produced. Factories either
 * start from a fresh GridLayout or copy an existing one and divide out the display scale. The
 * setters change the stored layout in place and return the builder for chaining. build and applyTo
 * scale a fresh copy, so the stored layout is never converted and one builder can produce several
 * layouts.
 */
package t3.utils.widgets;

import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds a GridLayout. Idiomatically this is just
 * <pre>
 *     GridLayoutBuilder.withDisplaySpacing().applyTo(parent);
 *     GridLayout gl = GridLayoutBuilder.withDisplaySpacing().setNumColumns(1).build();
 * </pre>
 *
 * Applies pixel scaling transformation for the current display.
 * This instance has an associated layout that may be adjusted
 * until "build" is called.
 */
public final class GridLayoutBuilder
{
    /**
     * Held in unscaled units; only copies of it are ever passed to toPixels.
     */
    private GridLayout layout;

    private GridLayoutBuilder(final GridLayout layout)
    {
        this.layout = layout;
    }

    /**
     * Automatically scales from pixels
     */
    public static GridLayoutBuilder of(final GridLayout layout)
    {
        // The caller's layout is copied before unscaling, so it is left unchanged.
        return new GridLayoutBuilder(GridLayoutBuilder.fromPixels(GridLayoutBuilder.copyLayout(layout)));
    }

    /**
     * Scales a copy of the composite's layout from pixels
     */
    public static GridLayoutBuilder fromComposite(Composite composite)
    {
        // Throws ClassCastException if the composite's layout is not a GridLayout, and a null
        // layout fails inside copyLayout.
        return new GridLayoutBuilder(GridLayoutBuilder.fromPixels(GridLayoutBuilder.copyLayout((GridLayout) composite.getLayout())));
    }

    public GridLayoutBuilder copy()
    {
        // No scaling here: the copy is already in unscaled units, and later changes to either
        // builder do not reach the other.
        return new GridLayoutBuilder(GridLayoutBuilder.copyLayout(this.layout));
    }

    public static GridLayoutBuilder create()
    {
        // GridLayout's default margins and spacing are treated as unscaled units and are scaled on
        // build.
        return new GridLayoutBuilder(new GridLayout());
    }

    /**
     * Creates default GridLayout with no margins and spacing pulled from
     * LayoutConstants
     */
    public static GridLayoutBuilder withDisplaySpacing()
    {
        GridLayoutBuilder builder = GridLayoutBuilder.create();
        builder.layout.marginHeight = 0;
        builder.layout.marginWidth = 0;
        Point size = LayoutConstants.getSpacing();

        // divide out the display scale, since building scales the spacing again
        builder.layout.horizontalSpacing = Double.valueOf(size.x / ScaleUtil.getScaleX()).intValue();
        builder.layout.verticalSpacing = Double.valueOf(size.y / ScaleUtil.getScaleY()).intValue();

        return builder;
    }

    /**
     * GridLayoutBuilder with all margins and spaces set to 0
     */
    public static GridLayoutBuilder compact()
    {
        // Spacing is set to zero after withDisplaySpacing has already zeroed the margins.
        return GridLayoutBuilder.withDisplaySpacing().setSpacing(0, 0);
    }

    /**
     * Default is false
     */
    public GridLayoutBuilder equalColumns(boolean eq)
    {
        this.layout.makeColumnsEqualWidth = eq;
        return this;
    }

    public GridLayoutBuilder setSpacing(int horizontalSpacing, int verticalSpacing)
    {
        this.layout.horizontalSpacing = horizontalSpacing;
        this.layout.verticalSpacing = verticalSpacing;
        return this;
    }

    public GridLayoutBuilder setSpacingPoint(Point point)
    {
        this.layout.horizontalSpacing = point.x;
        this.layout.verticalSpacing = point.y;
        return this;
    }

    public GridLayoutBuilder setHorizontalSpacing(int spacing)
    {
        this.layout.horizontalSpacing = spacing;
        return this;
    }

    public GridLayoutBuilder setVerticalSpacing(int spacing)
    {
        this.layout.verticalSpacing = spacing;
        return this;
    }

    public GridLayoutBuilder setMarginsPoint(Point margin)
    {
        layout.marginWidth = margin.x;
        layout.marginHeight = margin.y;
        return this;
    }

    public GridLayoutBuilder setMargins(int horizontalMargin, int verticalMargin)
    {
        layout.marginWidth = horizontalMargin;
        layout.marginHeight = verticalMargin;
        return this;
    }

    public GridLayoutBuilder setMarginsLrtb(int left, int right, int top, int bottom)
    {
        layout.marginLeft = left;
        layout.marginRight = right;
        layout.marginTop = top;
        layout.marginBottom = bottom;
        return this;
    }

    public GridLayoutBuilder setMarginsFromRect(Rectangle r)
    {
        // Turns a rectangle whose origin lies up and to the left of the content into margins:
        // Rectangle(-2, -4, 7, 9) gives left 2, top 4, bottom 5 and right 5.
        layout.marginLeft = -r.x;
        layout.marginTop = -r.y;
        layout.marginBottom = r.y + r.height;
        layout.marginRight = r.x + r.width;
        return this;
    }

    public GridLayoutBuilder setNumColumns(int columns)
    {
        this.layout.numColumns = columns;
        return this;
    }

    public GridLayout build()
    {
        // Scaling a copy keeps this builder reusable: two build calls return equal but separate
        // layouts.
        return this.toPixels(copyLayout(this.layout));
    }

    public void applyTo(Composite composite)
    {
        composite.setLayout(this.toPixels(GridLayoutBuilder.copyLayout(this.layout)));
    }

    public static GridLayout copyLayout(GridLayout layout)
    {
        // numColumns and makeColumnsEqualWidth go through the constructor; the other eight fields
        // are copied one by one without scaling.
        GridLayout cloned = new GridLayout(layout.numColumns, layout.makeColumnsEqualWidth);
        cloned.horizontalSpacing = layout.horizontalSpacing;
        cloned.marginBottom = layout.marginBottom;
        cloned.marginHeight = layout.marginHeight;
        cloned.marginLeft = layout.marginLeft;
        cloned.marginRight = layout.marginRight;
        cloned.marginTop = layout.marginTop;
        cloned.marginWidth = layout.marginWidth;
        cloned.verticalSpacing = layout.verticalSpacing;
        return cloned;
    }

    /**
     * Mutates and returns its argument; numColumns and makeColumnsEqualWidth do not depend on
     * scale and stay as they are.
     */
    private GridLayout toPixels(GridLayout layout)
    {
        layout.marginWidth = ScaleUtil.scaleX(layout.marginWidth);
        layout.marginHeight = ScaleUtil.scaleY(layout.marginHeight);
        layout.marginLeft = ScaleUtil.scaleX(layout.marginLeft);
        layout.marginTop = ScaleUtil.scaleY(layout.marginTop);
        layout.marginRight = ScaleUtil.scaleX(layout.marginRight);
        layout.marginBottom = ScaleUtil.scaleY(layout.marginBottom);
        layout.horizontalSpacing = ScaleUtil.scaleX(layout.horizontalSpacing);
        layout.verticalSpacing = ScaleUtil.scaleY(layout.verticalSpacing);
        return layout;
    }

    /**
     * Inverse of toPixels over the same eight fields, used when a layout arrives in device pixels.
     */
    private static GridLayout fromPixels(GridLayout layout)
    {
        layout.marginWidth = ScaleUtil.unscaleX(layout.marginWidth);
        layout.marginHeight = ScaleUtil.unscaleY(layout.marginHeight);
        layout.marginLeft = ScaleUtil.unscaleX(layout.marginLeft);
        layout.marginTop = ScaleUtil.unscaleY(layout.marginTop);
        layout.marginRight = ScaleUtil.unscaleX(layout.marginRight);
        layout.marginBottom = ScaleUtil.unscaleY(layout.marginBottom);
        layout.horizontalSpacing = ScaleUtil.unscaleX(layout.horizontalSpacing);
        layout.verticalSpacing = ScaleUtil.unscaleY(layout.verticalSpacing);
        return layout;
    }
}
