/*
 * Fluent setters write unscaled values into one private GridData. build copies alignment, grab and
 * span unchanged, and passes size hints and minimums through ScaleUtil. The builder keeps its
 * values after build, so it can be built again, and each build returns a new GridData.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Builds a GridData, the counterpart of GridLayoutBuilder: values are kept unscaled and only the
 * built copy is scaled for the display.
 */
public final class GridDataBuilder
{
    /**
     * This template is only ever copied, never handed out, so changing a built GridData cannot
     * alter later builds.
     */
    private final GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);

    private GridDataBuilder()
    {}

    /** Fills its cell in both directions and grabs no space. */
    public static GridDataBuilder create()
    {
        return new GridDataBuilder();
    }

    /**
     * The same starting point as create; other alignments must be set with align.
     */
    public static GridDataBuilder fill()
    {
        return create();
    }

    public GridDataBuilder grab(boolean horizontal, boolean vertical)
    {
        data.grabExcessHorizontalSpace = horizontal;
        data.grabExcessVerticalSpace = vertical;
        return this;
    }

    public GridDataBuilder align(int horizontal, int vertical)
    {
        data.horizontalAlignment = horizontal;
        data.verticalAlignment = vertical;
        return this;
    }

    public GridDataBuilder span(int horizontal, int vertical)
    {
        data.horizontalSpan = horizontal;
        data.verticalSpan = vertical;
        return this;
    }

    public GridDataBuilder hint(int width, int height)
    {
        data.widthHint = width;
        data.heightHint = height;
        return this;
    }

    public GridDataBuilder minimumSize(int width, int height)
    {
        data.minimumWidth = width;
        data.minimumHeight = height;
        return this;
    }

    public GridData build()
    {
        // The six-argument constructor covers alignment, grab and span; the hints and minimums are
        // set below, and every other GridData field keeps its default.
        GridData built = new GridData(data.horizontalAlignment, data.verticalAlignment,
                data.grabExcessHorizontalSpace, data.grabExcessVerticalSpace, data.horizontalSpan, data.verticalSpan);
        // SWT.DEFAULT, GridData's default hint, passes through unchanged; with auto-scaling off at
        // 120 DPI, a width hint of 200 becomes 250.
        built.widthHint = ScaleUtil.scaleX(data.widthHint);
        built.heightHint = ScaleUtil.scaleY(data.heightHint);
        // The minimums default to 0, which scales to 0.
        built.minimumWidth = ScaleUtil.scaleX(data.minimumWidth);
        built.minimumHeight = ScaleUtil.scaleY(data.minimumHeight);
        return built;
    }
}
