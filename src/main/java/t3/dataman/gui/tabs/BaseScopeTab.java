/*
 * Base class of stage tabs that have a "use" checkbox. The box is saved under "used" in the scope
 * tab's state and restored from it, and every tick saves at once.
 */
package t3.dataman.gui.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** A stage that the job takes only while its "use" box is ticked; the box is saved in the stage's record. */
public abstract class BaseScopeTab extends StageTab
{
    protected boolean closable = true;
    protected Button useCheckbox;

    BaseScopeTab(TopLevelTab host)
    {
        super(host);
    }

    public abstract String getTabName();

    @Override
    public String getTabTitle()
    {
        return getTabName();
    }

    Button createUseCheckbox(Composite parent, String text)
    {
        useCheckbox = new Button(parent, SWT.CHECK);
        useCheckbox.setText(text);
        // Each toggle saves the state at once.
        useCheckbox.addListener(SWT.Selection, e -> saveState());
        return useCheckbox;
    }

    void setUsed(boolean used)
    {
        // useCheckbox is only set by createUseCheckbox, so that must run before this, isUsed and
        // the state methods.
        useCheckbox.setSelection(used);
    }

    boolean isUsed()
    {
        return useCheckbox.getSelection();
    }

    void applyState(ScopeTabState state)
    {
        // A missing or non-Boolean "used" value counts as unticked.
        setUsed(Boolean.TRUE.equals(state.get("used")));
    }

    void storeState(ScopeTabState state)
    {
        state.put("used", isUsed());
    }
}
