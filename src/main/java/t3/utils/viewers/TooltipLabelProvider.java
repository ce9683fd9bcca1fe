/*
 * A column label provider whose tooltip repeats the cell's label text, so the full text shows even
 * when the column clips it.
 */
package t3.utils.viewers;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public abstract class TooltipLabelProvider extends ColumnLabelProvider
{
    @Override
    public String getToolTipText(Object element)
    {
        return getText(element);
    }
}
