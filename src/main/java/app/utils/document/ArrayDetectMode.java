/*
 * Lists the ways dotted field names with numeric segments can be turned into arrays. Each mode has
 * a label for display and a trimmed, lowercase token for saving. fromSerializationString
 * normalizes its input the same way and matches it against those tokens. getHelpText explains all
 * four modes in one block of text.
 */
package app.utils.document;

import com.google.common.base.Strings;

public enum ArrayDetectMode {
    DO_NOT_DETECT("Disabled", "disabled"),
    EXACT("Detect array elements by exact field name", "exact"),
    SQUASH("Detect arrays but omit missing elements", "squash"),
    REMOVE_EMPTY("Detect arrays but remove empty elements", "remove");

    private final String userFriendlyDescription;
    private final String serializationString;

    ArrayDetectMode(String userFriendlyDescription, String serializationString) {
        this.userFriendlyDescription = userFriendlyDescription;
        // The token is normalized here as well as in fromSerializationString, so stored tokens and
        // parsed input compare on equal terms.
        this.serializationString = Strings.nullToEmpty(serializationString).trim().toLowerCase();
    }

    public String getUserFriendlyDescription() {
        return userFriendlyDescription;
    }

    public static String getHelpText() {
        return "Handle mongo field names in dot notation for sub-fields that have numeric names (zero based indices) e.g. animals.0, animals.2\n" +
                "                 \n" +
                "1. Disabled: Do not detect/create arrays based on mongo field names\n" +
                "                 \n" +
                "2. Detect array elements by exact field name: convert to array while filling any missing indices with nulls.\n" +
                "e.g. x.0, x.2 --> [{value of x.0}, null, {value of x.2}.\n" +
                "                 \n" +
                "3. Detect arrays but omit missing elements: will convert them to arrays while omitting missing indices.\n" +
                "e.g. x.2, x.11 --> [{value of x.2}, {value of x.11}]\n" +
                "                 \n" +
                "4. Detect arrays but remove empty elements: same as #3 but will also remove any elements with empty values";
    }

    public String getSerializationString() {
        return serializationString;
    }

    public static ArrayDetectMode fromSerializationString(String string) {
        // For example, " Squash " becomes "squash" and matches SQUASH, while null becomes the
        // empty string, which matches no mode.
        String normalized = Strings.nullToEmpty(string).trim().toLowerCase();
        for (ArrayDetectMode mode : ArrayDetectMode.values()) {
            if (mode.serializationString.equals(normalized)) {
                return mode;
            }
        }
        // Unknown, empty or null input gives null rather than an exception, so callers must check
        // the result.
        return null;
    }
}
