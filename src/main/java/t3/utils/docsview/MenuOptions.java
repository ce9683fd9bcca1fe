/*
 * Holds one flag per entry of a document view's context menu. The constructor sets all eleven
 * flags to the same value, and each setter changes one flag afterwards.
 * ResultsTabBase.fillContextMenu leaves out any entry whose flag is false rather than greying it
 * out.
 */
package t3.utils.docsview;

/** Which entries a document view's context menu offers. */
public class MenuOptions
{
    private boolean copy, copyKey, copyValue, copyPath, expand, collapse, find, export, edit, insert, delete;

    public MenuOptions(boolean enabled)
    {
        copy = copyKey = copyValue = copyPath = expand = collapse = find = export = edit = insert = delete = enabled;
    }

    /**
     * While this is true, the menu offers Copy, which puts the selected node's full JSON-like text
     * on the clipboard.
     */
    public boolean isCopyEnabled()
    {
        return copy;
    }

    public void setCopyEnabled(boolean enabled)
    {
        copy = enabled;
    }

    public boolean isCopyKeyEnabled()
    {
        return copyKey;
    }

    public void setCopyKeyEnabled(boolean enabled)
    {
        copyKey = enabled;
    }

    /**
     * Copy value gives a scalar's rendered text without quotes, while a container's value is its
     * full text.
     */
    public boolean isCopyValueEnabled()
    {
        return copyValue;
    }

    public void setCopyValueEnabled(boolean enabled)
    {
        copyValue = enabled;
    }

    public boolean isCopyPathEnabled()
    {
        return copyPath;
    }

    public void setCopyPathEnabled(boolean enabled)
    {
        copyPath = enabled;
    }

    /**
     * Expand all and Collapse all act on the selected items and everything below them, or on the
     * whole tree when nothing is selected.
     */
    public boolean isExpandEnabled()
    {
        return expand;
    }

    public void setExpandEnabled(boolean enabled)
    {
        expand = enabled;
    }

    public boolean isCollapseEnabled()
    {
        return collapse;
    }

    public void setCollapseEnabled(boolean enabled)
    {
        collapse = enabled;
    }

    public boolean isFindEnabled()
    {
        return find;
    }

    public void setFindEnabled(boolean enabled)
    {
        find = enabled;
    }

    /**
     * Export writes every shown document, not only the selection.
     */
    public boolean isExportEnabled()
    {
        return export;
    }

    public void setExportEnabled(boolean enabled)
    {
        export = enabled;
    }

    public void setEditEnabled(boolean enabled)
    {
        edit = enabled;
    }

    public void setInsertEnabled(boolean enabled)
    {
        insert = enabled;
    }

    public void setDeleteEnabled(boolean enabled)
    {
        delete = enabled;
    }
}
