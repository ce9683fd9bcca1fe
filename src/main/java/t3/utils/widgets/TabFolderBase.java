package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolderRenderer;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** A tab folder with its tabs on top or at the bottom; subclasses may supply their own tab renderer. */
public class TabFolderBase extends CTabFolder
{
    public TabFolderBase(Composite parent, boolean top)
    {
        super(parent, (top ? SWT.TOP : SWT.BOTTOM) | SWT.BORDER);
        setRenderer(createTabRenderer(top));
    }

    /** Called from the constructor, before subclass fields are assigned. */
    protected CTabFolderRenderer createTabRenderer(boolean top)
    {
        return new CTabFolderRenderer(this) {};
    }

    public CTabItem addTab(String title, Control content)
    {
        CTabItem item = new CTabItem(this, SWT.NONE);
        item.setText(title);
        item.setControl(content);
        if (getSelectionIndex() < 0)
            setSelection(item);
        return item;
    }
}
