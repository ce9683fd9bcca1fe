/*
 * Each non-empty group adds a line with its title and comma-joined names, and strip drops the last
 * newline; only the conflicts a and a.b give "Duplicate or overlapping names: a, a.b".
 */
package app.utils.document;

import java.util.Collection;
import java.util.List;
import java.util.Set;

// names that cannot be nested, in four groups; the message lists those that are not empty
public class ValidationException extends Exception {
    public ValidationException(List<String> dollarSignKeys, List<String> subfieldKeys, List<String> malformedKeys,
                               Set<String> conflicts) {
        super((group("Names starting with $ or with an empty part", dollarSignKeys)
                + group("Dotted names while sub-fields are off", subfieldKeys)
                + group("Array names with a part that is not an index", malformedKeys)
                + group("Duplicate or overlapping names", conflicts)).strip());
    }

    private static String group(String title, Collection<String> keys) {
        // An empty group adds nothing, so when all four are empty the message is empty.
        return keys.isEmpty() ? "" : title + ": " + String.join(", ", keys) + "\n";
    }
}
