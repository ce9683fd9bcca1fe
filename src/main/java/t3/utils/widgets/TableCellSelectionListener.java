package t3.utils.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ClipboardUtil;

class TableCellSelectionListener extends SelectionAdapter
{
    final StyledTextEx table;

    final int[] cell;

    TableCellSelectionListener(StyledTextEx table,
                               int[] cell)
    {
        this.table = table;
        this.cell = cell;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // cell holds a start offset and an exclusive end. Subtracting one gives the inclusive end
        // that StyledText.getText expects. The text is trimmed before copying.
        String lineText = this.table.getText(this.cell[0], this.cell[1] - 1);
        ClipboardUtil.copy(lineText.trim());
    }
}
