package t3.utils.widgets;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;

/**
 * Shorter form of ColumnLabelProvider implements
 * DelegatingStyledCellLabelProvider.IStyledLabelProvider so you don't have to
 * manually do the interface.
 */
public abstract class StyledColumnLabelProvider extends ColumnLabelProvider implements
        DelegatingStyledCellLabelProvider.IStyledLabelProvider
{
}
