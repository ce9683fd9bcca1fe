package t3.dataman.gui.migration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.sqlnosql.model.SqlSource;
import t3.sqlnosql.model.SqlSourceItem;
import t3.utils.export.views.SourceTreeView;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;

/**
 * Dialog that presents the contents of a source in a tree form, and lets the user select elements
 */
public class SourceItemSelectionDialog extends BaseDialog {

    private final boolean multiSelect;
    private final SqlSource source;
    /**
     * Null until the tree view reports a first selection change. The getters treat null as an
     * empty selection.
     */
    private List selection;

    public SourceItemSelectionDialog(Shell parentShell, SqlSource source) {
        this(parentShell, source, false);
    }

    /**
     * Constructs a dialog with the specified shell and source
     *
     * @param parentShell The shell to be the parent of the dialog
     * @param source The source to use for populating the items in the dialog
     * @param multiSelect True if a user should be able to select multiple values
     */
    public SourceItemSelectionDialog(Shell parentShell, SqlSource source, boolean multiSelect) {
        super(parentShell);
        this.source = source;
        this.multiSelect = multiSelect;
    }

    @Override
    protected void onLoad() {
        // Runs once the buttons exist.
        super.onLoad();
        // Disable the ok button here, there's no selection yet
        updateOkButton();
    }

    @Override
    public Control createDialogArea(Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);
        // The multiSelect flag is handed to the tree view, which decides how many items can be
        // picked.
        SourceTreeView childView = new SourceTreeView(panel, SWT.NONE, multiSelect);
        childView.setLayoutData(
            GridDataBuilder.create()
                .grab(true, true)
                .minimumSize(600, 400)
                .build()
        );

        childView.setInput(source);
        // Add a selection listener to the tree view
        childView.onSelectionChanged(selected -> {
            // The list is stored as given, and getSelectedItems hands out copies of it.
            this.selection = selected;
            updateOkButton();
        });

        // Here we set the double click to act as ok, only if there's a selection
        childView.onDoubleClick(item -> {
            if (!selection.isEmpty()) {
                // In that case it's as if the ok button was pressed
                okPressed();
            }
        });
        return panel;
    }

    /**
     * Returns the first item that's selected, assuming that it's single select.
     *
     * @return The first item that the user selected, or null if no item was selected by the user
     */
    public SqlSourceItem getSelectedItem() {
        if (null == selection) {
            return null;
        }
        if (selection.isEmpty()) {
            return null;
        }
        // With multi-select this is only the first item, in the order the tree reported them.
        return (SqlSourceItem) selection.get(0);
    }

    /**
     * Returns the list of items the user selected
     *
     * @return The list of selected items, or an empty list, if the user hasn't selected anything
     */
    public List getSelectedItems() {
        if (null == selection) {
            return Collections.emptyList();
        }
        else {
            // A copy, so callers cannot change the dialog's selection.
            return new ArrayList<>(selection);
        }
    }

    /**
     * Keeps the ok button in disabled state until a selection is made
     */
    private void updateOkButton() {
        Button okButton = getButton(IDialogConstants.OK_ID);
        if (null != okButton) {
            // Enabled exactly when at least one item is selected.
            okButton.setEnabled(!getSelectedItems().isEmpty());
        }
    }
}
