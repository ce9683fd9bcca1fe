/*
 * Exercises this package's SWT helpers on one Shell per test, which close() disposes afterwards.
 * The helpers covered are layout builders, the collapsible sash panel, StyledTextEx shortening and
 * its overlay, the style bits of the widget factories, small listeners, and table editing
 * supports. Tests that depend on layout or painting open the shell and call settle(), which pumps
 * the event queue so sizes and redraws take effect before anything is measured. Events are sent
 * with notifyListeners, so only the listeners run, with no native input handling.
 */
package t3.utils.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WidgetsTest
{
    final Display display = Display.getDefault();
    final Shell shell = new Shell(display);

    @AfterEach
    void close()
    {
        shell.dispose();
    }

    void settle()
    {
        // Fifty rounds of draining the queue, because layout and paint can post more events after
        // a round.
        for (int i = 0; i < 50; i++)
            while (display.readAndDispatch())
                ;
    }

    @Test
    void gridLayoutBuilderKeepsPixelsAndBuildsFreshCopies()
    {
        GridLayout pixels = new GridLayout(3, true);
        pixels.marginLeft = 7;
        pixels.marginTop = 5;
        pixels.horizontalSpacing = 9;
        // of() takes an existing layout's values as pixels, and build returns a different
        // GridLayout with them unchanged.
        GridLayoutBuilder builder = GridLayoutBuilder.of(pixels);
        GridLayout built = builder.build();
        assertNotSame(pixels, built);
        assertEquals(7, built.marginLeft);
        assertEquals(5, built.marginTop);
        assertEquals(9, built.horizontalSpacing);
        assertEquals(3, built.numColumns);
        assertTrue(built.makeColumnsEqualWidth);
        // A second build gives the same margin, 7, so building does not change the builder's
        // values.
        assertEquals(7, builder.build().marginLeft, "a second build does not scale again");

        // The rectangle's negative origin becomes the left and top margins, and its size less that
        // becomes the right and bottom: x=-2 and width 4 give left 2 and right 4-2=2; y=-3 and
        // height 6 give top 3 and bottom 6-3=3.
        GridLayout compact = GridLayoutBuilder.compact().setMarginsFromRect(new Rectangle(-2, -3, 4, 6)).build();
        // compact() starts with zero spacing and a zero marginWidth.
        assertEquals(0, compact.horizontalSpacing);
        assertEquals(0, compact.marginWidth);
        assertArrayEquals(new int[] {2, 3, 2, 3},
                new int[] {compact.marginLeft, compact.marginTop, compact.marginRight, compact.marginBottom});

        // SWT.DEFAULT leaves the height hint free, while the width is fixed at 100 and the cell
        // spans two columns.
        GridDataBuilder data = GridDataBuilder.create().hint(100, SWT.DEFAULT).span(2, 1).grab(true, false);
        assertEquals(100, data.build().widthHint);
        assertEquals(SWT.DEFAULT, data.build().heightHint);
        assertEquals(2, data.build().horizontalSpan);
    }

    @Test
    void collapsibleSashPanelTogglesTheFormWeightsFromItsIcon()
    {
        shell.setLayout(new FillLayout());
        // The top pane is a plain label, and the bottom pane holds the panel whose icon collapses
        // it.
        SashForm form = new ScaledSashForm(shell, SWT.VERTICAL);
        new Label(form, SWT.NONE);
        Composite holder = new Composite(form, SWT.NONE);
        holder.setLayout(new FillLayout());
        CollapsibleSashPanel panel = new CollapsibleSashPanel(holder, true);
        panel.addTab("Results", new Label(panel, SWT.NONE));
        // Weights of 700:300 give the panel about 30% of the 600-pixel-high shell before the
        // click.
        form.setWeights(700, 300);
        shell.setSize(400, 600);
        shell.open();
        settle();
        // The weights as reported after layout serve as the baseline.
        int[] before = form.getWeights();

        // Before the first click the panel shows expandIcon; once the click has shrunk it,
        // collapseIcon.
        IconPlacement icon = panel.computeIconPlacement();
        assertSame(panel.expandIcon, icon.getIcon());
        Event click = new Event();
        click.button = 1;
        // A left-button MouseUp one pixel inside the icon's top-left corner counts as a click on
        // it.
        click.x = icon.getX() + 1;
        click.y = icon.getY() + 1;
        panel.notifyListeners(SWT.MouseUp, click);
        settle();
        int[] expanded = form.getWeights();
        assertTrue(expanded[1] < before[1], "the results panel shrinks to its tab row");
        assertSame(panel.collapseIcon, panel.computeIconPlacement().getIcon());

        // Toggling again restores exactly the earlier weights, so the panel keeps them while
        // shrunk.
        panel.toggleSashWeights();
        assertArrayEquals(before, form.getWeights());

        // x=-50 lies left of the panel, outside the icon.
        click.x = -50;
        panel.notifyListeners(SWT.MouseUp, click);
        assertArrayEquals(before, form.getWeights(), "a click beside the icon changes nothing");
    }

    @Test
    void styledTextExShortensItsTextAndTheOverlayShowsTheWhole()
    {
        shell.setLayout(new FillLayout());
        StyledTextEx text = new StyledTextEx(shell, SWT.SINGLE);
        text.setMarginsAll(3);
        text.ensureOverlay();
        String whole = "a long value that cannot fit into the narrow field at all";
        StyledString styled = new StyledString(whole);
        styled.setStyle(0, 6, null);
        text.setStyledString(styled);
        // At 120 pixels wide the sentence cannot fit, so the shown text is cut short and ends with
        // an ellipsis, while getStyledString still returns the whole string.
        shell.setSize(120, 60);
        shell.open();
        text.redraw();
        settle();
        assertTrue(text.getText().endsWith("\u2026"));
        assertTrue(text.getText().length() < whole.length());
        assertEquals(whole, text.getStyledString().getString());

        Event hover = new Event();
        hover.x = 5;
        hover.y = 5;
        // A hover at (5,5), inside the field, opens the overlay. It is found as a top-level shell
        // holding a composite whose only child is a plain StyledText, not a StyledTextEx, showing
        // the whole string.
        text.notifyListeners(SWT.MouseHover, hover);
        settle();
        boolean shown = false;
        for (Shell popup : display.getShells())
            for (var child : popup.getChildren())
                if (child instanceof Composite area && area.getChildren().length == 1
                        && area.getChildren()[0] instanceof StyledText full && !(full instanceof StyledTextEx))
                    shown |= whole.equals(full.getText());
        assertTrue(shown, "the overlay shows the whole text");

        // A restyle disposes the fonts it replaces and keeps those in use
        text.setFont(display.getSystemFont());
        // An italic range with no font of its own gets one from the widget. After setFont the
        // range holds a different, live font, and the one it replaced is disposed.
        text.setStyleRanges(new StyleRange[] { new StyleRange(0, 4, null, null, SWT.ITALIC) });
        Font replaced = text.getStyleRanges()[0].font;
        text.setFont(display.getSystemFont());
        assertTrue(replaced.isDisposed());
        assertFalse(text.getStyleRanges()[0].font.isDisposed());
    }

    @Test
    void factoriesMakeTheirWidgetsWithTheirStyles()
    {
        // Only the listed bits are checked: border, multi, full selection and virtual are set, the
        // check style is not, and grid lines show.
        Table table = new VirtualTableFactory().createTable(shell);
        assertEquals(SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL,
                table.getStyle() & (SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.CHECK));
        assertTrue(table.getLinesVisible());
        // TableFactory makes a check table without MULTI; the multi-check variant adds MULTI.
        assertEquals(SWT.CHECK, ((Table) new TableFactory().createWidget(shell)).getStyle() & (SWT.CHECK | SWT.MULTI));
        assertNotEquals(0, ((Table) new MultiCheckTableFactory().createWidget(shell)).getStyle() & SWT.MULTI);
        // Border and multi select, no check boxes.
        assertEquals(SWT.BORDER | SWT.MULTI, ((Table) new MultiSelectTableFactory().createWidget(shell)).getStyle() & (SWT.BORDER | SWT.MULTI | SWT.CHECK));
        Tree tree = (Tree) new TreeFactory().createWidget(shell);
        assertTrue(tree.getHeaderVisible());
        // The plain tree shows its header and allows only a single selection.
        assertEquals(0, tree.getStyle() & SWT.MULTI);
        assertNotEquals(0, ((Tree) new VirtualMultiSelectTreeFactory().createWidget(shell)).getStyle() & SWT.FULL_SELECTION);
        assertNotEquals(0, ((Tree) new MultiSelectTreeFactory().createWidget(shell)).getStyle() & SWT.BORDER);
        assertNotEquals(0, new ToolBarFactory().createWidget(shell).getStyle() & SWT.RIGHT);
        assertNotEquals(0, new StyledTextFactory().createWidget(shell).getStyle() & SWT.WRAP);
        // Password fields echo '*'.
        assertEquals('*', new PasswordFieldFactory().createPasswordField(shell).getTextControl().getEchoChar());
    }

    @Test
    void listenersDoWhatTheySay()
    {
        AtomicReference<Object> got = new AtomicReference<>("nothing");
        // The callback gets the event passed in, here null, which replaces the initial value.
        new CallbackSelectionAdapter(got::set).widgetSelected(null);
        assertNull(got.get());

        shell.setLayout(new FillLayout());
        Combo combo = new Combo(shell, SWT.READ_ONLY);
        StyledTextEx text = new StyledTextEx(shell, SWT.SINGLE);
        // Offsets 5 to 14 cover the value with the spaces around it, and the clipboard receives it
        // trimmed to "value".
        text.setText("key :  value  ");
        shell.open();

        new TableCellSelectionListener(text, new int[] {5, 14}).widgetSelected(null);
        Clipboard clipboard = new Clipboard(display);
        assertEquals("value", clipboard.getContents(TextTransfer.getInstance()));
        clipboard.dispose();

        AtomicReference<Point> start = new AtomicReference<>(), location = new AtomicReference<>();
        // mouseDown records the press point in display coordinates and the combo's location at
        // that moment; mouseUp clears the start point.
        DragStartListener drag = new DragStartListener(start, text, location, combo);
        Event press = new Event();
        press.widget = text;
        press.x = 3;
        press.y = 4;
        drag.mouseDown(new org.eclipse.swt.events.MouseEvent(press));
        // The widget-relative point (3,4) is converted with toDisplay.
        assertEquals(text.toDisplay(3, 4), start.get());
        assertEquals(combo.getLocation(), location.get());
        drag.mouseUp(new org.eclipse.swt.events.MouseEvent(press));
        assertNull(start.get());
    }

    @Test
    void comboEditingAppliesTheChosenOptionAndColumnEditingOnlyCallsBack()
    {
        shell.setLayout(new FillLayout());
        TableViewer viewer = new TableViewer(shell);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        String[] row = {"b"};
        AtomicReference<Object> edited = new AtomicReference<>();
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.setLabelProvider(new StyledColumnLabelProvider()
        {
            @Override
            public StyledString getStyledText(Object element)
            {
                return new StyledString(((String[]) element)[0]);
            }
        });
        // Options are shown through getOptionLabel, so the combo lists upper-case labels while
        // applyValue receives the raw option.
        ComboEditingSupport<String> support = new ComboEditingSupport<>(viewer)
        {
            protected String getOptionLabel(String option)
            {
                return option.toUpperCase();
            }

            protected String getCurrentValue(Object element)
            {
                return ((String[]) element)[0];
            }

            protected void applyValue(Object element, String value)
            {
                ((String[]) element)[0] = value;
            }

            protected String[] getOptions(Object element)
            {
                return new String[] {"a", "b", "c"};
            }
        };
        column.setEditingSupport(support);
        viewer.setInput(new Object[] {row});
        shell.open();
        // Editing the row's only cell puts the combo editor as the table's first child.
        viewer.editElement(row, 0);
        Combo combo = (Combo) viewer.getTable().getChildren()[0];
        // The current value "b" shows as its label "B".
        assertEquals("B", combo.getText());
        combo.select(2);
        // Selecting index 2 applies "c" to the row and ends the edit.
        combo.notifyListeners(SWT.Selection, new Event());
        assertEquals("c", row[0]);
        assertFalse(viewer.isCellEditorActive());

        ColumnEditingSupport beforeEdit = new ColumnEditingSupport(viewer)
        {
            protected void beforeEdit(Object t)
            {
                edited.set(t);
            }
        };
        // getCellEditor calls beforeEdit with the element and returns no editor.
        assertNull(beforeEdit.getCellEditor(row));
        assertSame(row, edited.get());
    }
}
