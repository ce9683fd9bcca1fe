package t3.sqlnosql.connection;

import org.eclipse.swt.widgets.Text;

/**
 * A DirtyTextBinder keeps track of the status of a {@link Text} control,
 * storing the dirty-bit in a private field, and providing a method to
 * {@link DirtyTextBinder#setTextIfNotDirty(String) change} the text only when
 * there are no changes in the text control.
 *
 */
public class DirtyTextBinder
{
    private boolean dirty = false;
    private final Text text;

    public DirtyTextBinder(Text text)
    {
        this.text = text;
        // Any modification, including setText from elsewhere, marks the control dirty.
        text.addModifyListener(e -> dirty = true);
    }
    
    /**
     * Once the user has edited the text, later calls never change it, because dirty is only
     * cleared after this method's own setText.
     */
    public void setTextIfNotDirty(String value)
    {
        if(!dirty)
        {
        	text.setText(value);
            // setText fires the modify listener; a programmatic change is not an edit
            dirty = false;
        }
    }
}
