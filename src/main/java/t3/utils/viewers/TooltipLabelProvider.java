package t3.utils.viewers;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/** A column label provider whose cells show a tooltip, by default their text. */
public abstract class TooltipLabelProvider extends ColumnLabelProvider
{
    @Override
    public String getToolTipText(Object element)
    {
        return getText(element);
    }
}
