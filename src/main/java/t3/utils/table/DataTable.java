/*
 * Wraps a JFace TableViewer in a fill-layout composite, fed from a plain list through
 * ArrayContentProvider with tooltips enabled. setInput builds one viewer column per
 * TableColumnDef, scaling each width for the display. It keeps the definitions so that
 * setSelection can map a column definition back to an index and open that cell's editor.
 */
package t3.utils.table;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.viewers.KeyPressListener;
import t3.utils.widgets.ScaleUtil;
import t3.utils.widgets.WidgetFactory;

public class DataTable extends Composite
{
    private final TableViewer viewer;
    /**
     * Starts empty, so setSelection before setInput finds no column and only selects rows.
     */
    private List<TableColumnDef> columns = List.of();

    public interface SelectionModel
    {
        List getSelectedItems();
    }

    private DataTable(Composite parent, int style, boolean multiSelection)
    {
        super(parent, style);
        setLayout(new FillLayout());
        // Positional flags: bordered, multi-selection as asked, full-row selection, no check
        // boxes, not virtual, header and lines hidden until the setters below turn them on.
        viewer = new TableViewer(WidgetFactory.newTable(this, true, multiSelection, true, false, false, false, false));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        ColumnViewerToolTipSupport.enableFor(viewer);
    }

    public static DataTable create(Composite parent, int style, boolean multiSelection)
    {
        return new DataTable(parent, style, multiSelection);
    }

    public TableViewer getViewer()
    {
        return viewer;
    }

    public void setHeaderVisible(boolean visible)
    {
        viewer.getTable().setHeaderVisible(visible);
    }

    public void setLinesVisible(boolean visible)
    {
        viewer.getTable().setLinesVisible(visible);
    }

    public SelectionModel getSelectionModel()
    {
        // The lambda queries the viewer on each call, so callers always see the current selection,
        // not a snapshot.
        return () -> viewer.getStructuredSelection().toList();
    }

    public void addKeyPressListener(KeyPressListener listener)
    {
        // The adapter forwards only key-pressed events; key releases never reach the listener.
        viewer.getTable().addKeyListener(KeyListener.keyPressedAdapter(listener::keyPressed));
    }

    public void setInput(List rows, List<TableColumnDef> columns)
    {
        this.columns = columns;
        for (TableColumnDef def : columns)
        {
            // Columns are created in list order, and that position is the index setSelection later
            // passes to editElement.
            TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
            column.getColumn().setText(def.getText());
            column.getColumn().setWidth(ScaleUtil.scaleX(def.getWidth()));
            column.setLabelProvider(def.getLabelProvider());
            column.setEditingSupport(def.getEditingSupport());
        }
        // The input is set after the columns exist, so every column has its label provider on the
        // first render.
        viewer.setInput(rows);
    }

    public void refresh()
    {
        viewer.refresh();
    }

    public void setSelection(CellSelection selection)
    {
        viewer.setSelection(new StructuredSelection(selection.rows()));
        // indexOf compares with equals, which TableColumnDef does not override, so only the very
        // definition object passed to setInput matches; anything else gives -1 and only the rows
        // are selected.
        int column = columns.indexOf(selection.column());
        if (column >= 0 && viewer.getTable().isVisible())
            getDisplay().asyncExec(() ->
            {
                if (!isDisposed())
                    viewer.editElement(selection.rows().get(0), column);
            });
    }
}
