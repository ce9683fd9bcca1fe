/*
 * Tables and trees share one style builder, so the same five switches give the same SWT bits for
 * both. Header and line visibility are set on the created widget rather than as style bits.
 * Subclasses fix one combination of switches behind createWidget.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/** Makes a widget in a parent; the static helpers turn positional switches into SWT styles. */
public abstract class WidgetFactory
{
    public abstract Widget createWidget(Composite parent);

    /**
     * Order: border, multi, fullSelection, check, virtual, headerVisible, linesVisible; callers
     * pass them by position, so swapping two booleans silently changes the widget.
     */
    public static Table newTable(Composite parent, boolean border, boolean multi, boolean fullSelection, boolean check,
            boolean virtual, boolean headerVisible, boolean linesVisible)
    {
        Table table = new Table(parent, style(border, multi, fullSelection, check, virtual));
        table.setHeaderVisible(headerVisible);
        table.setLinesVisible(linesVisible);
        return table;
    }

    public static Tree newTree(Composite parent, boolean border, boolean multi, boolean fullSelection, boolean check,
            boolean virtual, boolean headerVisible, boolean linesVisible)
    {
        Tree tree = new Tree(parent, style(border, multi, fullSelection, check, virtual));
        tree.setHeaderVisible(headerVisible);
        tree.setLinesVisible(linesVisible);
        return tree;
    }

    public static ToolBar newToolBar(Composite parent, int style)
    {
        // SWT.FLAT is always added to the caller's style.
        return new ToolBar(parent, style | SWT.FLAT);
    }

    private static int style(boolean border, boolean multi, boolean fullSelection, boolean check, boolean virtual)
    {
        // multi false sets SWT.SINGLE rather than no bit, and both scroll bars are always
        // requested; border, multi and check alone give BORDER|MULTI|CHECK|H_SCROLL|V_SCROLL.
        return (border ? SWT.BORDER : 0) | (multi ? SWT.MULTI : SWT.SINGLE) | (fullSelection ? SWT.FULL_SELECTION : 0)
                | (check ? SWT.CHECK : 0) | (virtual ? SWT.VIRTUAL : 0) | SWT.H_SCROLL | SWT.V_SCROLL;
    }
}
