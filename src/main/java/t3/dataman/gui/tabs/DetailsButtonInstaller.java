/*
 * Adds a push button labelled Show details to a Composite handed in through the Consumer
 * interface, widening the parent's grid by one column to hold it. Clicks go to a
 * ShowDetailsListener built with this installer, whose owner is the results tab.
 */
package t3.dataman.gui.tabs;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.GridDataBuilder;

class DetailsButtonInstaller implements Consumer
{
    final ResultsTab owner;

    DetailsButtonInstaller(ResultsTab owner)
    {
        this.owner = owner;
    }

    public void addDetailsButton(Composite parent)
    {
        // Widen the grid by one column for the new button.
        GridLayout grid = (GridLayout)parent.getLayout();
        // The cast above needs the parent to already use a GridLayout; any other layout throws
        // ClassCastException.
        parent.setLayout(GridLayoutBuilder.fromComposite(parent)
                .setNumColumns(grid.numColumns + 1).build());
        Button detailsButton = new Button(parent, SWT.PUSH);
        detailsButton.setText("Show details");
        detailsButton.setLayoutData(
            GridDataBuilder.create()
            .align(SWT.LEFT, SWT.CENTER)
            .build());
        detailsButton.addSelectionListener(new ShowDetailsListener(this));
    }

    @Override
    public void accept(Object t)
    {
        addDetailsButton((Composite)t);
    }
}
