/*
 * fitToWidth measures text with the given GC, binary-searches the cut point, and then re-adds each
 * style range clipped to the kept prefix through addStyleRange. addStyleRange clones a range and
 * installs a Styler that copies the range's TextStyle fields onto whatever style JFace asks for.
 * It also copies fontStyle when that style is a StyleRange. sameContent compares both the text and
 * the ranges JFace reports.
 */
package t3.utils.widgets;

import java.util.Arrays;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextStyle;

/** Helpers over JFace StyledString that keep every StyleRange attribute, the font style included. */
public final class StyledStrings
{
    private static final String ELLIPSIS = "\u2026";

    private StyledStrings()
    {}

    /** The string itself when it fits, else its longest prefix that fits with an ellipsis, styles kept. */
    public static StyledString fitToWidth(GC gc, StyledString styled, int width)
    {
        String text = styled.getString();
        if (gc.textExtent(text).x <= width)
            return styled;
        // Invariant: a prefix of length low plus the ellipsis fits (0 is taken to fit), and no
        // length above high does. high starts one below the full length because the whole text has
        // already failed.
        int low = 0, high = text.length() - 1;
        while (low < high)
        {
            // Rounding up keeps mid above low, so every step shrinks the range. With 10 chars
            // where 6 plus the ellipsis is the longest fit: mid 5 fits (low 5), mid 7 fails (high
            // 6), mid 6 fits (low 6), and the loop ends.
            int mid = (low + high + 1) / 2;
            if (gc.textExtent(text.substring(0, mid) + ELLIPSIS).x <= width)
                low = mid;
            else
                high = mid - 1;
        }
        // If even the ellipsis alone is too wide, low ends at 0, and the result is just the
        // ellipsis, which is still wider than width.
        StyledString fitted = new StyledString(text.substring(0, low) + ELLIPSIS);
        for (StyleRange range : styled.getStyleRanges())
        {
            // Ranges that start at or after the cut are dropped; the ellipsis itself never gets a
            // style.
            if (range.start >= low)
                continue;
            StyleRange clipped = (StyleRange) range.clone();
            // Example: a range at 4 with length 6 and the cut at 7 keeps length 3.
            clipped.length = Math.min(range.length, low - range.start);
            addStyleRange(fitted, clipped);
        }
        return fitted;
    }

    public static boolean sameContent(StyledString a, StyledString b)
    {
        // The ranges are compared in order with StyleRange.equals, which checks position as well
        // as style attributes.
        return a.getString().equals(b.getString()) && Arrays.equals(a.getStyleRanges(), b.getStyleRanges());
    }

    public static void applyStyleRanges(StyledString target, StyleRange[] ranges)
    {
        // A null array is treated as no ranges.
        if (ranges != null)
            for (StyleRange range : ranges)
                addStyleRange(target, range);
    }

    public static void addStyleRange(StyledString target, StyleRange range)
    {
        // Cloned because the Styler reads it each time JFace asks for styles, which can be long
        // after this call; later changes to the caller's range must not leak in.
        StyleRange source = (StyleRange) range.clone();
        target.setStyle(range.start, range.length, new StyledString.Styler()
        {
            @Override
            public void applyStyles(TextStyle style)
            {
                copyStyle(source, style);
                // JFace hands a StyleRange to the styler, so the font style can be kept too
                if (style instanceof StyleRange target)
                    target.fontStyle = source.fontStyle;
            }
        });
    }

    /**
     * Copies font, colors, decorations, rise, metrics and data by reference; fontStyle exists only
     * on StyleRange, so addStyleRange sets it separately.
     */
    private static void copyStyle(TextStyle from, TextStyle to)
    {
        to.font = from.font;
        to.foreground = from.foreground;
        to.background = from.background;
        to.underline = from.underline;
        to.underlineStyle = from.underlineStyle;
        to.underlineColor = from.underlineColor;
        to.strikeout = from.strikeout;
        to.strikeoutColor = from.strikeoutColor;
        to.borderStyle = from.borderStyle;
        to.borderColor = from.borderColor;
        to.rise = from.rise;
        to.metrics = from.metrics;
        to.data = from.data;
    }
}
