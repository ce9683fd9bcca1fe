package t3.utils.widgets;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Pixel scaling for the current display, and small helpers that build and show common controls.
 */
public final class ScaleUtil
{
    private static final double BASE_DPI = 96.0;

    private ScaleUtil()
    {}

    public static Display getDisplay()
    {
        return Display.getDefault();
    }

    /** 1.0 while SWT scales by itself (its default), else display DPI over the baseline. */
    public static double getScaleX()
    {
        return swtScales() ? 1.0 : getDisplay().getDPI().x / BASE_DPI;
    }

    public static double getScaleY()
    {
        return swtScales() ? 1.0 : getDisplay().getDPI().y / BASE_DPI;
    }

    private static boolean swtScales()
    {
        return !"false".equals(System.getProperty("swt.autoScale"));
    }

    public static int scaleX(int value)
    {
        return scale(value, getScaleX());
    }

    public static int scaleY(int value)
    {
        return scale(value, getScaleY());
    }

    public static int unscaleX(int value)
    {
        return scale(value, 1 / getScaleX());
    }

    public static int unscaleY(int value)
    {
        return scale(value, 1 / getScaleY());
    }

    private static int scale(int value, double factor)
    {
        return value == SWT.DEFAULT ? value : (int) Math.round(value * factor);
    }

    /** A wrapping Label, or a Link when link is true, filling its row. */
    public static Control createText(Composite parent, boolean link)
    {
        Control text = link ? new Link(parent, SWT.WRAP) : new Label(parent, SWT.WRAP);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return text;
    }

    public static Label createSeparator(Composite parent)
    {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        if (parent.getLayout() instanceof GridLayout grid)
            data.horizontalSpan = grid.numColumns;
        separator.setLayoutData(data);
        return separator;
    }

    /** An empty cell spanning span.x columns and span.y rows. */
    public static void createSpacer(Composite parent, Point span)
    {
        GridData data = new GridData();
        data.horizontalSpan = span.x;
        data.verticalSpan = span.y;
        new Label(parent, SWT.NONE).setLayoutData(data);
    }

    /** Opens the links' targets (web and mail addresses) with the system's program. */
    public static void enableLinks(Link link)
    {
        link.addListener(SWT.Selection, e -> Program.launch(e.text));
    }

    public static boolean isDisposed(Widget widget)
    {
        return widget == null || widget.isDisposed();
    }

    public static boolean isAnyDisposed(Widget... widgets)
    {
        for (Widget widget : widgets)
            if (isDisposed(widget))
                return true;
        return false;
    }

    public static boolean shouldSkip(Menu menu)
    {
        return isDisposed(menu);
    }

    public static CTabItem createTabItem(CTabFolder folder, int style)
    {
        return new CTabItem(folder, style);
    }

    /** The tool bar owns the menu from now on; the menu it had before is disposed. */
    public static void attachMenu(ToolBar toolBar, Menu menu)
    {
        Menu old = toolBar.getMenu();
        toolBar.setMenu(menu);
        if (old != null && old != menu)
            old.dispose();
    }

    /** Shows the menu below the tool item's left edge. */
    public static void showMenu(ToolItem item, Menu menu)
    {
        Rectangle bounds = item.getBounds();
        menu.setLocation(item.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
        menu.setVisible(true);
    }

    public static boolean confirm(Shell shell)
    {
        return MessageDialog.openQuestion(shell, "Close", "Do you want to close it?");
    }

    /** A small button that shows the text. */
    public static void addInfoButton(Composite parent, String text)
    {
        Button button = new Button(parent, SWT.PUSH);
        button.setText("?");
        button.setToolTipText("Information");
        button.addListener(SWT.Selection, e -> MessageDialog.openInformation(parent.getShell(), "Information", text));
    }

    /** Draws one-pixel borders on the chosen sides of the control. */
    public static void paintBorders(GC gc, Control control, boolean top, boolean right, boolean bottom, boolean left)
    {
        Point size = control.getSize();
        gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        int x2 = size.x - 1, y2 = size.y - 1;
        if (top)
            gc.drawLine(0, 0, x2, 0);
        if (right)
            gc.drawLine(x2, 0, x2, y2);
        if (bottom)
            gc.drawLine(0, y2, x2, y2);
        if (left)
            gc.drawLine(0, 0, 0, y2);
    }
}
