/*
 * Opens the preference dialog with one page per PreferencePage constant, each bound to the shared
 * application preference store. The store is written to disk when OK is pressed.
 */
package t3.utils.gui.dialogs.prefs;

import java.io.IOException;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialogs.prefs.pages.PreferencePage;
import t3.utils.prefs.AppPreferences;

public final class PreferencesDialog
{
    private PreferencesDialog()
    {}

    public static int open(Shell shell, PreferencePage selected)
    {
        PreferenceManager pages = new PreferenceManager();
        for (PreferencePage page : PreferencePage.values())
            pages.addToRoot(new PreferenceNode(page.name(), page.create()));
        PreferenceDialog dialog = new PreferenceDialog(shell, pages)
        {
            @Override
            protected void okPressed()
            {
                // The superclass runs first, so the pages store their values in the preference
                // store before it is saved.
                super.okPressed();
                try
                {
                    AppPreferences.getInstance().save();
                }
                catch (IOException e)
                {
                    // A failed save is only logged; the user sees no message.
                    Logger.error(e, "cannot save the preferences");
                }
            }
        };
        dialog.setPreferenceStore(AppPreferences.getInstance());
        dialog.setSelectedNode(selected.name());
        // Returns the window return code of the closed dialog.
        return dialog.open();
    }
}
