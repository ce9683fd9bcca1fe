package app.utils.document;

import java.util.Comparator;

// order of the sorted view of a container's fields: by name, ignoring case
public class FieldComparator implements Comparator<DocumentNode> {
    @Override
    public int compare(DocumentNode first, DocumentNode second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
    }
}
