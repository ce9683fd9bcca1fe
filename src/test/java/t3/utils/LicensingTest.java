/*
 * Checks that a copy with no licence runs the free edition: every Feature and SQL migration are
 * refused, and both refusal dialogs carry the expected text. Each check is preceded by
 * answerRefusal, which posts a task that the open dialog's event loop runs; the task records the
 * dialog's labels and closes it.
 */
package t3.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.common.license.License;
import t3.common.license.TrialSettings;

class LicensingTest
{
    final Display display = Display.getDefault();
    /**
     * Refusal texts, in the order the dialogs appeared.
     */
    final List<String> told = new ArrayList<>();

    /**
     * Joins the text of every Label in the tree, depth first, with spaces. Other leaf controls add
     * empty strings.
     */
    static String texts(Control control)
    {
        if (control instanceof Label label)
            return label.getText();
        return control instanceof Composite parent
                ? Arrays.stream(parent.getChildren()).map(LicensingTest::texts).collect(Collectors.joining(" ")) : "";
    }

    /** Closes the refusal once it shows, keeping its text. */
    void answerRefusal()
    {
        // The task runs on a later pass of the event loop. Only shells with this exact title are
        // recorded and closed.
        display.asyncExec(() -> Arrays.stream(display.getShells())
                .filter(s -> s.getText().equals("Not available in this edition")).forEach(s ->
                {
                    told.add(texts(s));
                    s.close();
                }));
    }

    @Test
    void neverActivatedCopyRunsTheFreeEditionAndRefusesEveryLicensedFeature()
    {
        License license = Licensing.getLicense();
        assertEquals(Edition.FREE, license.getEdition());
        assertFalse(license.isTrial() || license.isPurchased() || license.isFullEdition());
        assertFalse(Licensing.getTrialLicense().isTrial());
        for (Feature feature : Feature.values())
            assertFalse(Licensing.hasFeature(feature), feature.name());
        assertFalse(Licensing.hasFeature(AppFeature.SQL_MIGRATION));

        Shell shell = new Shell(display);
        answerRefusal();
        // Each call returns false once its dialog is closed, so told grows by one per call.
        assertFalse(Licensing.checkFeature(shell, Feature.SQL_IMPORT));
        answerRefusal();
        assertFalse(FeatureCheck.isAvailable(shell, AppFeature.SQL_MIGRATION));
        shell.dispose();
        assertEquals(2, told.size());
        assertTrue(told.get(0).contains("SQL import is not available in " + AppInfo.getAppName() + " Free"), told.get(0));
        assertTrue(told.get(1).contains("SQL migration is not available"), told.get(1));

        // A trial that was never granted can't be turned back on.
        TrialSettings settings = new TrialSettings();
        // Turning the disabled flag on and off again must not turn the licence into a trial.
        settings.setTrialDisabled(true);
        assertFalse(settings.canReenableTrial());
        settings.setTrialDisabled(false);
        assertFalse(Licensing.getLicense().isTrial());
    }
}
