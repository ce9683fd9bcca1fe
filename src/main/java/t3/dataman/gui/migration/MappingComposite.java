/*
 * A plain SWT Composite that passes parent and style unchanged to the base constructor.
 */
package t3.dataman.gui.migration;

import org.eclipse.swt.widgets.Composite;

public class MappingComposite extends Composite {
    public MappingComposite(Composite parent, int style) {
        super(parent, style);
    }
}
