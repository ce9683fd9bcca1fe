package t3.utils.gui;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/** A hover popup over its owner that shows the whole styled text the owner shows shortened. */
public class OverlayText extends ToolTip
{
    private final Control owner;
    private StyledString text;
    private Font font;

    public OverlayText(Control owner)
    {
        super(owner, NO_RECREATE, false);
        this.owner = owner;
    }

    public boolean isAlive()
    {
        return !owner.isDisposed();
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    /** Only stores the text; the popup opens when the pointer rests on the owner. */
    public void showText(StyledString text)
    {
        this.text = text;
    }

    @Override
    protected boolean shouldCreateToolTip(Event event)
    {
        return text != null && super.shouldCreateToolTip(event);
    }

    @Override
    protected Composite createToolTipContentArea(Event event, Composite parent)
    {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new FillLayout());
        StyledText styled = new StyledText(area, SWT.READ_ONLY);
        if (font != null)
            styled.setFont(font);
        styled.setText(text.getString());
        styled.setStyleRanges(text.getStyleRanges());
        return area;
    }
}
