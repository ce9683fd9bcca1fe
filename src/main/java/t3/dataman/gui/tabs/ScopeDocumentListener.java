/*
 * Saves the scope tab's state after every change to the document it listens to. The before-change
 * callback does nothing.
 */
package t3.dataman.gui.tabs;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

class ScopeDocumentListener implements IDocumentListener
{
    final ScopeTab owner;

    ScopeDocumentListener(ScopeTab owner)
    {
        this.owner = owner;
    }

    @Override
    public void documentAboutToBeChanged(DocumentEvent event)
    {}

    @Override
    public void documentChanged(DocumentEvent event)
    {
        owner.saveState();
    }
}
