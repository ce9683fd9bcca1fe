/*
 * A tree node whose value is an ArrayList of child DocumentNodes in insertion order. It supports
 * lookup by name, next-field navigation and a sorted array view that is built lazily. Every
 * insert, replace and remove clears that cached array, and getSortedFields rebuilds it with
 * fieldComparator on its next call. Children added or swapped in take this node as their parent
 * and copy its root and owningArray. copy clones the subtree recursively, and registerConverters
 * sets the XStream names for this class.
 */
package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.pmw.tinylog.Logger;

public class ContainerField extends BaseNode {

    // cached sorted view of the children, rebuilt on demand
    protected DocumentNode[] sortedFields = null;
    // ordering used for the sorted view
    protected FieldComparator fieldComparator = new FieldComparator();

    @SuppressWarnings("unchecked")
    public ContainerField(String name ) {
        super(name, FieldType.OBJECT);
        this.value = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public ContainerField(DocumentNode parent, String name ) {
        super(parent, name, FieldType.OBJECT);
        this.value = new ArrayList<>();
    }

    public ContainerField(DocumentNode parent, String name, FieldType type) {
        super(parent, name, type);
        this.value = new ArrayList<DocumentNode>();
    }

    @SuppressWarnings("unchecked")
    public void addField(DocumentNode field) {
        // Appending is an insert at the current size, so the linking and cache reset happen only
        // in insertField.
        insertField(((ArrayList<DocumentNode>)value).size(), field);
    }

    @SuppressWarnings("unchecked")
    public void insertField(int idx, DocumentNode field) {
        // The parent, root and owningArray are copied at insertion time. If this container later
        // moves under another root, children already added keep the old values.
        field.parent = this;
        field.root = root;
        field.owningArray = this.owningArray;
        ((ArrayList<DocumentNode>)value).add(idx, field);
        sortedFields = null;
    }

    @SuppressWarnings("unchecked")
    public boolean replaceField(DocumentNode oldField, DocumentNode newField) {
        ArrayList<DocumentNode> fields = (ArrayList<DocumentNode>) value;
        for(int i = 0, ii = fields.size(); i < ii; ++i) {
            // Matching is by identity, not equals, and only the first occurrence is replaced. The
            // old field's own parent link is left as it was.
            if (fields.get(i) == oldField) {
                newField.parent = this;
                newField.root = root;
                newField.owningArray = this.owningArray;
                sortedFields = null;
                fields.set(i,newField);
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public boolean removeField(DocumentNode field) {
        sortedFields = null;
        // ArrayList.remove(Object) matches with equals, unlike the identity check in replaceField.
        // The cache is cleared even when nothing is removed.
        return ((ArrayList<DocumentNode>)value).remove(field);
    }

    @SuppressWarnings("unchecked")
    public boolean removeFieldByName(String name) {
        ArrayList<DocumentNode> fields = (ArrayList<DocumentNode>) value;
        for(int i = 0, ii = fields.size(); i < ii; ++i) {
            // Only the first child with this name is removed; later children with the same name
            // stay.
            if (fields.get(i).getName().equals(name)) {
                fields.remove(i);
                sortedFields = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the value of the named subfield.
     * @param name name of the subfield to look up.
     * @return null if the subfield does not exist or has a null value.  The value otherwise.
     */
    public Object getFieldValue(String name) {
        DocumentNode subField = findField(name);
        if (subField == null) return null;
        return subField.getValue();
    }

    /**
     * The result is empty both when the field is missing and when its value is null; use findField
     * to tell the two cases apart.
     */
    public Optional findValueOptional(String name) {
        DocumentNode subField = findField(name);
        if (subField == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(subField.getValue());
    }

    public Optional findStringValue(String name) {
        DocumentNode subField = findField(name);
        if (subField == null) {
            return Optional.empty();
        }
        // String.class.cast throws ClassCastException if the value is non-null and not a String.
        return Optional.ofNullable(String.class.cast(subField.getValue()));
    }

    @Override
    public void addChild(DocumentNode child) {
         addField(child);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getChildren() {
        return (List<DocumentNode>)value;
    }

    public DocumentNode[] getSortedFields() {
        if (sortedFields == null) sortFields();
        return sortedFields;
    }

    @SuppressWarnings("unchecked")
    protected void sortFields() {
        // A zero-length typed array makes toArray allocate a DocumentNode[] of the exact size.
        sortedFields = new DocumentNode[0];
        sortedFields = ((ArrayList<DocumentNode>)value).toArray(sortedFields);
        // Arrays.sort on objects is stable, so fields the comparator ranks equal keep their
        // insertion order.
        Arrays.sort( sortedFields, fieldComparator);
    }

    @Override
    public boolean hasChildren() {
        return !((ArrayList<DocumentNode>)value).isEmpty();
    }

    @Override
    public int getChildCount() {
        return ((ArrayList<DocumentNode>)value).size();
    }

    @Override
    public DocumentNode findField(String fieldName) {
        // A linear scan where the first match wins, so a later child with a duplicate name is
        // never returned.
        for(DocumentNode field : (ArrayList<DocumentNode>)value) {
            if (field.name.equals(fieldName)) return field;
        }
        return null;
    }

    /**
     * Returns the child after current. If current is the last child, the one before it is
     * returned: for [a,b,c] with current c, the result is b. If current is absent, the last child
     * is returned. If there are no other children, this container itself is returned.
     */
    public DocumentNode getNextField(DocumentNode current) {
        ArrayList<DocumentNode> fields = (ArrayList<DocumentNode>) value;
        boolean found = false;
        DocumentNode last = this;
        for(DocumentNode field : fields) {
            if (found) return field;
            else if (field == current)
                found = true;
            else
                last = field;
        }
        return last;
    }

    /**
     * Uses the same rule as getNextField but follows sorted order, building the cache first if it
     * was cleared.
     */
    public DocumentNode getNextSortedField(DocumentNode current) {
        if (sortedFields == null) sortFields();
        boolean found = false;
        DocumentNode last = this;
        for(DocumentNode field : sortedFields) {
            if (found) return field;
            else if (field == current)
                found = true;
            else
                last = field;
        }
        return last;
    }

    public boolean hasField(String fieldName) {
        return findField(fieldName) != null;
    }

    @Override
    public void visit(Comparison comparison) {
        // Pre-order traversal: this node is visited through super, then each child recursively in
        // insertion order.
        super.visit(comparison);
        for(DocumentNode node : (List<DocumentNode>)value) {
            node.visit(comparison);
        }
    }

    @Override
    public String toString() {
        // count only children that are not detached
        List<DocumentNode> list = (List<DocumentNode>)value;
        // Detached children are left out of the count; three children with one detached print "{ 2
        // fields }".
        int realCount = 0;
        for(DocumentNode node : list) {
            if (!node.isDetached()) {
                ++realCount;
            }
        }

        return "{ " + realCount + " fields }";
    }

    @Override
    public DocumentNode copy() {
        // The name-only constructor gives the copy no parent and forces OBJECT, so the original
        // type is restored on the next line.
        ContainerField newField = new ContainerField(name);
        newField.setType(this.getType());
        // contents
        for(DocumentNode child : (List<DocumentNode>)this.getChildren()) {
            newField.addField(child.copy());
        }
        return newField;
    }

    /**
     * Registers a class alias and gives each of the two cache fields three XStream aliases.
     */
    public static void registerConverters(XStream xstream) {
        xstream.alias("t3.utils.document.t", ContainerField.class);
        try {
            xstream.aliasField("bgC", ContainerField.class, ContainerField.class.getDeclaredField("sortedFields").getName());
            xstream.aliasField("bgD", ContainerField.class, ContainerField.class.getDeclaredField("fieldComparator").getName());
            xstream.aliasField("bhE", ContainerField.class, ContainerField.class.getDeclaredField("sortedFields").getName());
            xstream.aliasField("bhF", ContainerField.class, ContainerField.class.getDeclaredField("fieldComparator").getName());
            xstream.aliasField("big", ContainerField.class, ContainerField.class.getDeclaredField("sortedFields").getName());
            xstream.aliasField("bih", ContainerField.class, ContainerField.class.getDeclaredField("fieldComparator").getName());
        }
        catch(NoSuchFieldException e) {
            // A missing declared field is logged, not thrown, and any alias calls after it in the
            // block are skipped.
            Logger.error(e,"Field not found");
        }
    }

}
