/*
 * Lays out a label and a NameField for the target collection's name in two columns, preset from
 * the holder's name when a holder is given. getTargetName returns the text trimmed, and getKind
 * gives OBJECT_WITH_AUTO_FIELDS in every case.
 */
package t3.dataman.gui.migration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.google.common.base.Strings;

import t3.utils.widgets.GridLayoutBuilder;

/** The name of the collection a unit's documents go to. */
class MappingSetEditor extends Composite {
    private final NameField nameField;

    MappingSetEditor(Composite parent, int style, MappingSetHolder holder) {
        super(parent, style);
        setLayout(GridLayoutBuilder.create().setMarginsLrtb(0, 0, 0, 0).setNumColumns(2).build());
        new Label(this, SWT.NONE).setText("Target collection:");
        nameField = new NameField(this);
        if (holder != null)
            setTargetName(holder.getName());
    }

    NameField getNameField() {
        return nameField;
    }

    String getTargetName() {
        return nameField.getTextWidget().getText().trim();
    }

    MappingKind getKind() {
        return MappingKind.OBJECT_WITH_AUTO_FIELDS;
    }

    void setTargetName(String name) {
        // A null name clears the text instead of showing nothing.
        nameField.getTextWidget().setText(Strings.nullToEmpty(name));
    }
}
