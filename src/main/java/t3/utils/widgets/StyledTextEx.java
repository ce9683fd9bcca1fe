package t3.utils.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

import t3.utils.gui.OverlayText;

/**
 * A read-only StyledText that keeps the full styled string separately from the text it displays,
 * which may be shortened to fit.
 */
public class StyledTextEx extends StyledText
{
    private static final int MARGIN_DEFAULT = 3;

    private Font font;

    /**
     * This is the source of truth. When it is shortened to fit, the widget text differs, and the
     * overlay shows the full string.
     */
    private StyledString styledString = new StyledString("");

    /**
     * Applies to all sides
     */
    private Integer margin;

    private OverlayText overlay;

    /**
     * Fonts made for the current style ranges; a restyle disposes those it replaces, and the rest
     * go with the widget.
     */
    private final List<Font> allocatedFonts = new ArrayList<>();

    private Runnable refreshCallback = () -> {};

    /**
     * Additional behaviors beyond a StyledText:
     * <ul>
     *     <li>readOnly</li>
     *     <li>no caret</li>
     *     <li>arrow cursor</li>
     *     <li>widget background color</li>
     *     <li>no double-click selection</li>
     *     <li>default mouse move listeners removed</li>
     *     <li>fonts created for style ranges are disposed with the widget</li>
     * </ul>
     */
    public StyledTextEx(Composite parent, int flags)
    {
        super(parent, flags);
        this.setEditable(false);
        this.setCaret(null);
        this.setCursor(this.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        this.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        this.setDoubleClickEnabled(false);

        // drop the default mouse move handling
        for (Listener listener : this.getListeners(SWT.MouseMove))
        {
            this.removeListener(SWT.MouseMove, listener);
        }

        this.addDisposeListener(dle -> this.allocatedFonts.forEach(Resource::dispose));
    }

    public void ensureOverlay()
    {
        // While the overlay is alive, no second paint listener is added. If it has died, a new
        // overlay and another listener are added.
        if (this.overlay != null && this.overlay.isAlive())
        {
            // already alive, no need to create another
            return;
        }

        this.overlay = new OverlayText(this);
        // set default font to StyledTextEx font
        this.overlay.setFont(this.font);

        this.addPaintListener(event ->
        {
            // Example: client width 200 with margin 3 leaves 194. The result is clamped at zero
            // below.
            int availableWidth = this.margin != null ? this.getClientArea().width - (2 * this.margin) : this.getClientArea().width;
            StyledString newStyledString = StyledStrings.fitToWidth(event.gc, this.styledString, Math.max(0, availableWidth));
            // The text is reset only when the fitted result changes, so an unchanged paint does
            // not reapply the text.
            if (!newStyledString.getString().equals(getText()))
            {
                this.applyStyledString(newStyledString);
            }

            // The text was shortened, so the overlay shows the complete styled string.
            if (!this.styledString.getString().equals(getText()))
            {
                this.overlay.showText(this.styledString);
            }
        });
    }

    public void resetMargins()
    {
        this.setMarginsAll(MARGIN_DEFAULT);
    }

    public void setMarginsAll(int margins)
    {
        if (this.isDisposed())
        {
            return;
        }

        this.setMargins(margins, margins, margins, margins);
        this.margin = margins;
    }

    public void setStyledString(final StyledString styled)
    {
        if (this.isDisposed() || styled == null)
        {
            return;
        }

        if (StyledStrings.sameContent(this.styledString, styled))
        {
            // styled strings are logically equal, short-circuit return
            return;
        }

        this.styledString = styled;

        this.refreshStyles();
    }

    @Override
    public void setText(String text)
    {
        if (this.isDisposed())
        {
            return;
        }

        super.setText(text);
        // Plain text replaces the stored string, which drops any earlier style ranges.
        this.styledString = new StyledString(text);
    }

    public StyledString getStyledString()
    {
        return styledString;
    }

    @Override
    public void setStyleRanges(StyleRange[] style)
    {
        if (this.isDisposed())
        {
            return;
        }

        // Ranges go into the stored styled string and are then re-rendered with the widget font.
        StyledStrings.applyStyleRanges(this.styledString, style);

        this.refreshStyles();
    }

    @Override
    public void setFont(Font font)
    {
        if (this.isDisposed())
        {
            return;
        }

        super.setFont(font);
        // Kept so an overlay created later by ensureOverlay starts with this font.
        this.font = font;

        if (this.overlay != null)
        {
            this.overlay.setFont(font);
        }

        this.applyFontToRanges();
    }

    /**
     * The widget font needs to sync with the StyleRanges, so re-apply whenever
     * the StyledText is modified.
     */
    private void applyFontToRanges()
    {
        List<Font> replaced = new ArrayList<>();
        if (font != null)
        {
            FontData[] fd = this.font.getFontData();
            if (fd.length > 0)
            {
                // replace StyleRanges with an altered version, if necessary
                replaced.addAll(this.allocatedFonts);
                this.allocatedFonts.clear();
                StyledString cleaned = new StyledString(this.styledString.getString());
                // Each range gets a new font combining the widget font's style with the range's
                // style. For example, a bold widget font with an italic range becomes bold and
                // italic.
                for (StyleRange style : this.styledString.getStyleRanges())
                {
                    // start from the widget font for each range
                    FontData[] rangeFd = this.font.getFontData();
                    for (FontData f : rangeFd)
                    {
                        int fontStyle = f.getStyle() | style.fontStyle;
                        f.setStyle(fontStyle);
                    }
                    style.font = new Font(this.getDisplay(), rangeFd);
                    this.allocatedFonts.add(style.font);
                    StyledStrings.addStyleRange(cleaned, style);
                }

                this.styledString = cleaned;
            }
        }

        // This runs even without a font, so the widget always reflects the stored string.
        applyStyledString(this.styledString);
        // The widget's ranges now use the new fonts.
        replaced.forEach(Resource::dispose);
    }

    private void refreshStyles()
    {
        this.applyFontToRanges();

        this.refreshCallback.run();
    }

    private void applyStyledString(final StyledString newStyled)
    {
        // The super calls bypass the overrides above, so the stored styledString is not replaced
        // by the displayed text.
        super.setText(newStyled.getString());
        super.setStyleRanges(newStyled.getStyleRanges());
    }

    public void setChangeListener(final Runnable onChangeCallback)
    {
        // Replaces any previous callback and runs it once immediately, then again on each
        // refreshStyles.
        this.refreshCallback = onChangeCallback;
        this.refreshCallback.run();
    }
}
