package t3.dataman.gui.migration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

import app.utils.connman.ProgressMonitor;
import t3.utils.AppInfo;
import t3.utils.mapping.HackoladeParser;
import t3.utils.mapping.ImportUnit;
import t3.utils.mapping.MappingParseException;

/**
 * A task that can be executed in the background to import models in a Hackolade file
 *
 */
class HackoladeImportTask implements Callable<List<ImportUnit>> {

    final File file;
    final SqlMigrationController context;
    final ProgressMonitor progressListener;
    /**
     * Set by the cancel listener registered in readFileContent, and read only between steps by
     * checkCancelled.
     */
    private volatile boolean cancelled;

    /**
     * Constructs the task to process what's inside the provided file. It takes the progress listener as an argument
     * so that it can be composed more easily in a larger set of tasks to perform as part of a bigger flow.
     *
     * @param context The migration context, so that the models can be stored in the mapping tool
     * @param progressListener The receiver to inform of the progress of the process
     * @param file The file to process the content of
     */
    HackoladeImportTask(SqlMigrationController context, ProgressMonitor progressListener, File file) {
        this.context = context;
        this.progressListener = progressListener;
        this.file = file;
        this.cancelled = false;
    }

    /**
     * Runs the loading and parsing of the provided file, and return the imported units
     *
     * @return The list of (unprocessed) models found in the provided Hackolade file
     */
    public List<ImportUnit> runImport() throws Exception {
        // Read, parse and validate run in this order. A failure in a stage is reported and an
        // empty list is returned, while a pending cancellation throws InterruptedException instead
        // of returning.
        String fileContent;
        try {
            fileContent = readFileContent();
        } catch (Exception e) {
            return failImport(e);
        }

        // If the cancellation has been requested, it will be during the reading of the file contents, so
        // just exit out early
        checkCancelled();

        List<ImportUnit> createdImportUnits;
        try {
            createdImportUnits = parseContent(fileContent);
        } catch (Exception e) {
            return failImport(e);
        }

        // Same as above, check early exit for cancellation
        checkCancelled();

        try {
            validateImportUnits(createdImportUnits);
        } catch (Exception e) {
            return failImport(e);
        }

        // Return the values to callers
        checkCancelled();
        // Also reached when validation reported unresolved mappings, because validateImportUnits
        // reports those through the listener rather than throwing. The units are still returned.
        progressListener.done();
        return createdImportUnits;
    }

    /**
     * Reads the contents of the Hackolade file included in this import task
     *
     * @return A string with the contents of the Hackolade file
     */
    private String readFileContent() throws IOException {
        progressListener.startTask("Reading from the Hackolade file");
        // The cancel listener is registered only here, before the file read, so cancellation can
        // be requested from the first step on.
        progressListener.setCancelListener(() -> cancelled = true);
        // Decoding uses the platform default charset.
        String contents = FileUtils.readFileToString(file, Charset.defaultCharset());
        progressListener.completeStep();
        return contents;
    }

    /**
     * Parses the provided raw file contents and returns the corresponding import units
     *
     * @param rawFileContent The contents of a Hackolade file, loaded as a string
     * @return A list of import units created in the processing of the provided file and which are to be used in the
     * migration process
     */
    private List<ImportUnit> parseContent(String rawFileContent) throws MappingParseException {
        progressListener.startStep("Processing the Hackolade file content");
        List<ImportUnit> createdUnits = HackoladeParser.parse(rawFileContent);
        progressListener.completeStep();
        return createdUnits;
    }

    /**
     * Auto-maps the provided import units and reports an error if any of them could not be resolved
     *
     * @param importUnits The import units, already initialized from providers and filled from file
     */
    private void validateImportUnits(List<ImportUnit> importUnits) throws InterruptedException {
        progressListener.startStep("Validating created import units");
        // Every unit is auto-mapped, also after one whose mapping stays incomplete.
        boolean automapSuccessful = importUnits.stream()
            .map(ImportUnit::getMigrationUnit)
            .filter(unit -> !context.autoMap(unit).isComplete()).count() == 0;

        if (!automapSuccessful) {
            // A pending cancellation takes precedence over reporting the unresolved mappings.
            checkCancelled();
            progressListener.reportError(new Exception(
                AppInfo.getAppName() + " could not resolve some Data Mappings for the imported file. " +
                    "From the Overview tab, please find any affected unit and click on the " +
                    "Mappings button to manually remap the Dataset."
            ));

            // The failure has already been reported above
            progressListener.finish(false);
        }
        else {
            progressListener.completeStep();
        }
    }

    /**
     * Checks for any early cancellation requests for the task. The method {@link #runImport()} will be using some long
     * running processes (in terms of CPU time), therefore it's better to avoid starting them at all if processing
     * has been cancelled.
     *
     * @throws InterruptedException To ensure that the task ends its processing thread as soon as possible
     */
    private void checkCancelled() throws InterruptedException {
        if (cancelled) {
            throw new InterruptedException();
        }
    }

    /**
     * Inform the listener of the error, and return to the caller a value indicating that no units could be
     * returned
     *
     * @param e The exception that occurred
     * @return The list of imported units, which in the case of failure processing will be just an empty list
     */
    private List<ImportUnit> failImport(Exception e) throws InterruptedException {
        // Once cancellation was requested, the error is not reported and InterruptedException
        // propagates instead.
        checkCancelled();
        progressListener.reportError(e);
        return Collections.emptyList();
    }

    @Override
    public List<ImportUnit> call() throws Exception {
        // Lets the task be submitted as a Callable. The result is the list from runImport.
        return runImport();
    }
}
