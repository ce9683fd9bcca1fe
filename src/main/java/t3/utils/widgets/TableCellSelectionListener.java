/*
 * On selection, copies a span of a StyledTextEx's text to the clipboard, with surrounding
 * whitespace trimmed.
 */
package t3.utils.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ClipboardUtil;

class TableCellSelectionListener extends SelectionAdapter
{
    final StyledTextEx text;

    final int[] cell;

    TableCellSelectionListener(StyledTextEx text,
                               int[] cell)
    {
        this.text = text;
        this.cell = cell;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // StyledText.getText takes an inclusive end, so {4, 10} copies offsets 4 through 9.
        String lineText = this.text.getText(this.cell[0], this.cell[1] - 1);
        ClipboardUtil.copy(lineText.trim());
    }
}
