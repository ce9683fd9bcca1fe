/*
 * Hosts a JFace SourceViewer, with no vertical ruler, in a fill-layout CustomControl backed by a
 * fresh Document. getText and setText go straight to that document. Text set in code therefore
 * reaches the viewer's text listener and raises SWT.Modify, just like typing does.
 */
package t3.utils.text.editor;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import t3.utils.ui.widgets.CustomControl;

/** A source editor for code in a monospaced font; it sends SWT.Modify when its text changes. */
public class CodeEditor extends CustomControl
{
    private final SourceViewer viewer;

    public CodeEditor(Composite parent, int style)
    {
        // The caller's style is applied to the viewer below; this composite itself gets SWT.NONE.
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        // The null is the vertical ruler, so no line-number or annotation column is shown.
        viewer = new SourceViewer(this, null, style | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.setDocument(new Document());
        viewer.getTextWidget().setFont(JFaceResources.getTextFont());
        // The Event carries no details: listeners learn only that the text changed, not where or
        // how.
        viewer.addTextListener(e -> notifyListeners(SWT.Modify, new Event()));
    }

    public SourceViewer getTextViewer()
    {
        return viewer;
    }

    public IDocument getDocument()
    {
        return viewer.getDocument();
    }

    public void addEditorFocusListener(FocusListener listener)
    {
        // Focus events come from the inner StyledText that holds the keyboard focus, so the
        // listener goes there, not on this composite.
        viewer.getTextWidget().addFocusListener(listener);
    }

    @Override
    public String getText()
    {
        return getDocument().get();
    }

    @Override
    public void setText(String text)
    {
        getDocument().set(text);
    }
}
