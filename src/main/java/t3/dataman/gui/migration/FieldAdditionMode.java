package t3.dataman.gui.migration;

/**
 * Specifies the possible modes to use when adding fields
 */
public enum FieldAdditionMode {

    /**
     * To add new fields inside an object field
     */
    NESTED_OBJECT("Add fields in a nested object"),
    /**
     * To add new fields as peers of an existing field
     */
    SAME_LEVEL("Add fields on the same level"),
    /**
     * To skip adding fields at this point, and perhaps do it later
     */
    DO_NOT_ADD("Do not add any fields yet");

    /**
     * Human-readable text for the mode, suitable for use as an option label.
     */
    private final String description;

    /**
     * Constructs the enum value with the specified description
     *
     * @param description A description of the field addition mode
     */
    FieldAdditionMode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
