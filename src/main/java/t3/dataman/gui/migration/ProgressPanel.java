package t3.dataman.gui.migration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.ScaleUtil;
import t3.utils.widgets.GridDataBuilder;

/**
 * A panel that can show progress. Useful in dialogs or wizards.
 *
 */
class ProgressPanel {

    private final Composite container;
    private final Label statusLabel;
    private final ProgressBar progressBar;

    /**
     * Create one in the provided container
     *
     * @param parent The parent container to add this panel into
     */
    ProgressPanel(Composite parent) {
        // The panel owns its own composite, so hiding the bar and label still leaves a bordered,
        // empty strip in the parent.
        container = new Composite(parent, SWT.NONE);
        container.setLayoutData(
            GridDataBuilder.create().build()
        );
        // Two columns put the progress bar and the status label side by side on one row.
        container.setLayout(
            GridLayoutBuilder.create()
                .setMarginsLrtb(6, 6, 5, 6)
                .setNumColumns(2)
                .build()
        );
        container.addPaintListener(event -> ScaleUtil.paintBorders(event.gc, container, false, true, true, true));

        // Indeterminate style: the bar only animates and never shows an amount done.
        progressBar = new ProgressBar(container, SWT.INDETERMINATE);
        progressBar.setLayoutData(
            GridDataBuilder.create()
                .hint(100, SWT.DEFAULT)
                .build()
        );

        statusLabel = new Label(container, SWT.NONE);
        statusLabel.setLayoutData(
            GridDataBuilder.create().build()
        );
        // Make sure everything is hidden
        reset();
    }

    /**
     * Show progress on an indefinite operation
     *
     * @param label Label text to display
     */
    void showProgress(String label) {
        progressBar.setVisible(true);
        statusLabel.setVisible(true);
        statusLabel.setText(label);
        // Lay out again after changing visibility and text so the label is sized to fit the new
        // text.
        container.layout();
    }

    /**
     * Hide the progress bar and the label, and clear the label text
     */
    void reset() {
        progressBar.setVisible(false);
        statusLabel.setVisible(false);
        statusLabel.setText("");
        // The constructor calls this too, so a new panel starts with nothing shown.
        container.layout();
    }
}
