/*
 * Shows an icon beside a link-capable message across the full width of its parent. Link listeners
 * hear clicks on the message's anchors.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

public class NoticeBar extends Composite
{
    private final Link link;

    public NoticeBar(Composite parent, String message, IconName icon, Color background, int style)
    {
        super(parent, SWT.NONE);
        // Two unequal columns keep the icon at its own width and give the rest to the link.
        setLayout(GridLayoutBuilder.create().setNumColumns(2).equalColumns(false).build());
        setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        new Label(this, SWT.NONE).setImage(ImageLoader.getImage(icon));
        // The caller's style goes to the link alone, so flags such as wrapping apply only to the
        // message.
        link = new Link(this, style);
        link.setText(message);
        // The 420-pixel width hint gives the link a preferred width to lay out against instead of
        // one long line.
        link.setLayoutData(GridDataBuilder.fill().grab(true, false).hint(420, SWT.DEFAULT).build());
        // A null background keeps the default.
        if (background != null)
            setBackground(background);
    }

    public void setMessage(String message)
    {
        link.setText(message);
    }

    public void addLinkListener(Consumer<SelectionEvent> listener)
    {
        // The listener sees only widgetSelected, which a Link sends when an anchor is clicked.
        link.addSelectionListener(SelectionListener.widgetSelectedAdapter(listener));
    }
}
