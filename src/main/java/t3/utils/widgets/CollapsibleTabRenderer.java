package t3.utils.widgets;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolderRenderer;

/** The tab row of a CollapsibleSashPanel, which paints its toggle icon over it. */
class CollapsibleTabRenderer extends CTabFolderRenderer
{
    // Created while the panel's own constructor runs: the panel's fields are not read here.
    CollapsibleTabRenderer(CTabFolder parent, CollapsibleSashPanel panel, boolean top)
    {
        super(parent);
    }
}
