/*
 * The value types of document fields, each with a display name that getDescription returns and
 * fromString matches.
 */
package app.utils.document;

public enum FieldType {
    DOCUMENT("Document"), OBJECT("Object"), ARRAY("Array"), NULL("Null"), STRING("String"), INT32("Int32"),
    INT64("Int64"), DOUBLE("Double"), DECIMAL128("Decimal128"), BOOLEAN("Boolean"), DATE("Date"),
    OBJECT_ID("ObjectId"), BINARY("Binary"), REGEX("Regex");

    private final String description;

    FieldType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    // the type with this description, or null if there is none
    public static FieldType fromString(String description) {
        // The match is exact and case-sensitive: "ObjectId" gives OBJECT_ID, while "OBJECT_ID" or
        // "objectid" give null.
        for (FieldType type : values()) {
            if (type.description.equals(description)) {
                return type;
            }
        }
        return null;
    }
}
