/*
 * Lists the preference pages, each built on demand by its factory. Every create call returns a new
 * page, so each dialog gets its own instances.
 */
package t3.utils.gui.dialogs.prefs.pages;

import java.util.function.Supplier;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferencePage;

import t3.sqlnosql.driver.JdbcDriverInfo;

public enum PreferencePage
{
    JDBC_DRIVERS(() -> new FieldEditorPreferencePage("JDBC Drivers", FieldEditorPreferencePage.GRID)
    {
        @Override
        protected void createFieldEditors()
        {
            setDescription("The drivers that cannot ship with the program: the path of each one's jar file.");
            // Only drivers not bundled get a field, so if every driver is bundled the page has no
            // editors.
            for (JdbcDriverInfo driver : JdbcDriverInfo.values())
                if (!driver.isBundled())
                {
                    // Each path is stored under the driver's own preference key. Passing true
                    // requires an absolute path.
                    FileFieldEditor jar = new FileFieldEditor(driver.getPreferenceKey(), driver.getDisplayName() + ":",
                            true, getFieldEditorParent());
                    // The file chooser offers jar files first and then all files.
                    jar.setFileExtensions(new String[] { "*.jar", "*" });
                    addField(jar);
                }
        }
    });

    private final Supplier<IPreferencePage> factory;

    PreferencePage(Supplier<IPreferencePage> factory)
    {
        this.factory = factory;
    }

    public IPreferencePage create()
    {
        return factory.get();
    }
}
