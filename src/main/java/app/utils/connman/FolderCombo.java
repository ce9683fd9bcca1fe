/*
 * A read-only combo of folders whose first entry is the top level. The list of Folder objects is
 * kept as the combo's data so that an index maps back to a folder, and the static helpers work on
 * any combo prepared this way. A selection listener sets the given flag when the user picks a
 * folder that is not valid.
 */
package app.utils.connman;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.items.Folder;
import t3.resources.cache.ResourceCache;

public class FolderCombo
{
    private static final String TOP_LEVEL = "(top level)";
    private final Combo combo;

    public FolderCombo(Composite parent, AtomicBoolean invalid)
    {
        combo = new Combo(parent, SWT.READ_ONLY);
        List<Folder> folders = new ArrayList<>();
        // null stands for the top level, so index 0 maps to no folder and getSelectedFolderId
        // returns null.
        folders.add(null);
        ResourceCache.INSTANCE.getItems().stream().filter(Folder.class::isInstance).forEach(f -> folders.add((Folder) f));
        folders.forEach(f -> combo.add(f == null ? TOP_LEVEL : f.getName()));
        combo.setData(folders);
        combo.select(0);
        combo.addListener(SWT.Selection, e ->
        {
            Folder folder = getSelectedFolder(combo);
            // The flag changes only on a selection event, so selectFolder alone leaves it as it
            // was.
            invalid.set(folder != null && !folder.isValid());
        });
    }

    public Combo getCombo()
    {
        return combo;
    }

    public static Folder getSelectedFolder(Combo combo)
    {
        // With nothing selected the index is -1, and Math.max turns it into 0, the top level.
        return ((List<Folder>) combo.getData()).get(Math.max(0, combo.getSelectionIndex()));
    }

    public static UUID getSelectedFolderId(Combo combo)
    {
        Folder folder = getSelectedFolder(combo);
        return folder == null ? null : folder.getId();
    }

    public static void selectFolder(Combo combo, Folder folder)
    {
        // A folder missing from the list gives indexOf -1, which selects the top level.
        combo.select(Math.max(0, ((List<Folder>) combo.getData()).indexOf(folder)));
    }
}
