/*
 * Mutable description of one DataTable column: header text, unscaled width, label provider and
 * editing support. DataTable.setInput reads these once when it builds the viewer column. Defaults
 * are an empty header and a width of 100, and both providers start null.
 */
package t3.utils.table;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;

public class TableColumnDef
{
    private String text = "";
    /**
     * Unscaled: DataTable passes it through ScaleUtil.scaleX, so with SWT auto-scaling off at 144
     * DPI, 100 becomes 150.
     */
    private int width = 100;
    private CellLabelProvider labelProvider;
    /**
     * Left null, the column's cells cannot be edited.
     */
    private EditingSupport editingSupport;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public CellLabelProvider getLabelProvider()
    {
        return labelProvider;
    }

    public void setLabelProvider(CellLabelProvider labelProvider)
    {
        this.labelProvider = labelProvider;
    }

    public EditingSupport getEditingSupport()
    {
        return editingSupport;
    }

    public void setEditingSupport(EditingSupport editingSupport)
    {
        this.editingSupport = editingSupport;
    }
}
