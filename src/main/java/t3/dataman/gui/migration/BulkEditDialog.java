/*
 * Collects optional bulk changes to an import unit's target database, insertion mode and inclusion
 * in the job, with every field starting at "(no change)". createDialogArea builds a two-column
 * grid of labels and fields. Each widget's change callback writes straight into one of the three
 * fields, so nothing has to be gathered when the dialog closes. The caller reads the results
 * through the getters afterwards, and a null result means leave that property as it is.
 */
package t3.dataman.gui.migration;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.export.InsertionMode;
import t3.utils.gui.MaskedText;
import t3.utils.gui.ObjectCombo;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.GridDataBuilder;

class BulkEditDialog extends BaseDialog {
    /**
     * Null means no change; it is set to null whenever the text field reports no value.
     */
    private String database;
    private InsertionMode insertionMode;
    /**
     * A Boolean rather than a boolean, so that null can stand for no change; true means include
     * and false means exclude.
     */
    private Boolean included;

    public BulkEditDialog(Shell shell) {
        super(shell);
    }

    @Override
    public Control createDialogArea(Composite parent) {
        Composite area = (Composite)super.createDialogArea(parent);
        Composite fields = new Composite(area, SWT.NONE);
        fields.setLayoutData(GridDataBuilder.create().build());
        fields.setLayout(GridLayoutBuilder.withDisplaySpacing().setNumColumns(2).build());
        addLabel(fields, "Target database");
        MaskedText databaseText = new MaskedText(fields, "(no change)", 2048);
        databaseText.setLayoutData(this.createFieldData());
        // Runs on every edit, so this field always holds the latest value the text field reports.
        databaseText.onTextChanged(() -> {
            this.database = databaseText.getValue().orElse(null);
        });
        addLabel(fields, "Insertion mode");
        // Options are wrapped in Optional so the leading empty entry can sit in the same combo as
        // the enum values and be selected first. The label function casts present values back to
        // InsertionMode.
        ObjectCombo<Optional<?>> modeCombo = new ObjectCombo<Optional<?>>(fields, toOptions(InsertionMode.values()), Optional.empty(), (option) -> {
            return option.isPresent() ? ((InsertionMode)option.get()).toLongDescription() : "(no change)";
        });
        modeCombo.setLayoutData(this.createFieldData());
        modeCombo.onSelection((option) -> {
            this.insertionMode = (InsertionMode)option.orElse(null);
        });
        addLabel(fields, "Included in job");
        // Uses the same scheme with the options empty, true and false. For example, picking
        // Optional.of(false) shows "Excluded" and sets included to false.
        ObjectCombo<Optional<?>> includedCombo = new ObjectCombo<Optional<?>>(fields, toOptions(true, false), Optional.empty(), (option) -> {
            if (option.isPresent()) {
                return (Boolean)option.get() ? "Included" : "Excluded";
            } else {
                return "(no change)";
            }
        });
        includedCombo.setLayoutData(this.createFieldData());
        includedCombo.onSelection((option) -> {
            this.included = (Boolean)option.orElse(null);
        });
        return area;
    }

    private static void addLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setLayoutData(GridDataBuilder.create().align(SWT.BEGINNING, SWT.CENTER).build());
        label.setText(text);
    }

    private GridData createFieldData() {
        return GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.CENTER).build();
    }

    // The leading empty option stands for "(no change)".
    private static List<Optional<?>> toOptions(Object... values) {
        // For the values (true, false) this returns [empty, Optional.of(true),
        // Optional.of(false)]. Optional.of throws on null, so no value passed in may be null.
        ArrayList<Optional<?>> options = new ArrayList<>();
        options.add(Optional.empty());
        for (Object value : values) {
            options.add(Optional.of(value));
        }

        return options;
    }

    public String getDatabase() {
        return this.database;
    }

    public InsertionMode getInsertionMode() {
        return this.insertionMode;
    }

    public Boolean getIncluded() {
        return this.included;
    }
}
