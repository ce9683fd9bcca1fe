/*
 * Checks that a Stateful composite's bound controls survive a save and a restart through
 * StateRegistry, and that a record tied to an AppFeature the copy lacks is not rebuilt. Form binds
 * a text, a combo and a checkbox by key, and captureState picks FormRecord or MigrationRecord by
 * its licensed flag. Both record types are registered so the registry can read them back from the
 * file. The test swaps StateRegistry.instance for registries on temp files and restores the
 * program's own in finally. A second test opens the same file twice and expects the second
 * registry to keep its state only in memory.
 */
package t3.utils.state;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.AppFeature;

class StateTest {
    static class Form extends Composite implements Stateful {
        /**
         * Decides which record type captureState returns.
         */
        final boolean licensed;
        final Text text = new Text(this, SWT.BORDER);
        final Combo combo = new Combo(this, SWT.READ_ONLY);
        final Button check = new Button(this, SWT.CHECK);

        Form(Composite parent, boolean licensed) {
            super(parent, SWT.NONE);
            this.licensed = licensed;
            combo.setItems("one", "two");
            // Three bindings, matching the three references the test expects in the saved record.
            bindControl(text, "text");
            bindControl(combo, "combo");
            bindControl(check, "check");
        }

        @Override
        public StateRecord captureState() {
            StateRecord record = licensed ? new FormRecord() : new MigrationRecord();
            restoreControls(record);
            return record;
        }
    }

    public static class FormRecord extends StateRecord {
        public FormRecord() {
        }

        /**
         * Takes the stored values as a raw Map.
         */
        public FormRecord(Map values) {
            super(values);
        }

        @Override
        public String getType() {
            return "TestForm";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public Stateful instantiate(StateFactory factory) {
            // The parent comes from the factory's "parent" entry, which the test sets to the
            // shell.
            Form form = new Form((Composite) factory.get("parent"), true);
            form.captureControls();
            return form;
        }
    }

    /**
     * Same controls as FormRecord, but stored under its own type and tied to SQL_MIGRATION, which
     * this copy does not have.
     */
    public static class MigrationRecord extends FormRecord {
        public MigrationRecord() {
        }

        public MigrationRecord(Map values) {
            super(values);
        }

        @Override
        public String getType() {
            return "TestMigration";
        }

        @Override
        public AppFeature getAppFeature() {
            return AppFeature.SQL_MIGRATION;
        }
    }

    @Test
    void recordsAndControlStatesComeBackFromTheFileAndUnlicensedOnesAreRefused(@TempDir Path dir) throws Exception {
        // Both record types are registered before any file is read.
        StateRegistry.register(new FormRecord());
        StateRegistry.register(new MigrationRecord());
        StateRegistry program = StateRegistry.instance;
        Shell shell = new Shell(Display.getDefault());
        try {
            // A registry on a temp file stands in for the program's own until finally.
            StateRegistry.instance = new StateRegistry(dir.resolve("a"));
            Form form = new Form(shell, true);
            form.combo.select(1);
            form.check.setSelection(true);
            // The text set after initialize still comes back after the restart, so edits made
            // after the first save also reach the file.
            form.initialize();
            form.text.setText("typed after the first save");
            Form migration = new Form(shell, false);
            migration.initialize();

            // a restart: a registry reads the saved file
            StateRegistry.instance = new StateRegistry(Files.copy(dir.resolve("a"), dir.resolve("b")));
            // The copy is taken while registry a is still open, so it holds what a has written so
            // far.
            StateRecord record = StateRegistry.getInstance().get(form.getHolder().getId());
            assertInstanceOf(FormRecord.class, record);
            // One reference per bound control.
            assertEquals(3, record.getReferences().size());
            // Rebuilt through FormRecord.instantiate, with a StateFactory that maps "parent" to
            // the shell.
            Form back = (Form) Stateful.instantiate(Form.class, record, new StateFactory("parent", shell));
            assertEquals("typed after the first save", back.text.getText());
            assertEquals("two", back.combo.getText());
            assertTrue(back.check.getSelection());

            StateRecord unlicensed = StateRegistry.getInstance().get(migration.getHolder().getId());
            assertInstanceOf(MigrationRecord.class, unlicensed);
            // The MigrationRecord comes back from the file, but instantiate yields null because
            // SQL_MIGRATION is not available.
            assertNull(Stateful.instantiate(Form.class, unlicensed, new StateFactory("parent", shell)));
        } finally {
            StateRegistry.instance = program;
            shell.dispose();
        }
    }

    @Test
    void aSecondStorageOnALockedFileStaysDisabled(@TempDir Path dir) {
        // The first registry is not kept, and the gc call gives it a chance to be collected. Even
        // so, the second registry falls back to MemoryStateStorage and the lock file remains.
        new StateRegistry(dir.resolve("s"));
        System.gc();
        StateRegistry second = new StateRegistry(dir.resolve("s"));
        assertInstanceOf(MemoryStateStorage.class, second.storage);
        assertTrue(Files.exists(dir.resolve("s.lock")));
    }
}
