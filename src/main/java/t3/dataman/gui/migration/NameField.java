/*
 * Wraps a bordered Text that grabs spare width and passes the full text of every edit to one
 * replaceable listener. isValid checks the trimmed text against the naming rules.
 */
package t3.dataman.gui.migration;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.widgets.GridDataBuilder;

/** A text for a collection name, which MongoDB wants non-blank, without '$' and outside "system.". */
class NameField {
    private final Text text;
    /**
     * A no-op default, so edits made before a listener is set go nowhere.
     */
    private Consumer<String> listener = name -> {};

    NameField(Composite parent) {
        text = new Text(parent, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        text.addModifyListener(e -> listener.accept(text.getText()));
    }

    void setTextListener(Consumer<String> listener) {
        this.listener = listener;
    }

    boolean isValid() {
        String name = text.getText().trim();
        // " system.x " trims to "system.x" and fails, as does "a$b"; "orders" passes.
        return !name.isEmpty() && !name.contains("$") && !name.startsWith("system.");
    }

    Text getTextWidget() {
        return text;
    }
}
