/*
 * The root of a document tree: a ContainerField that is its own root, has type DOCUMENT, and
 * treats the child named keyName as its key field. addField marks the document modified. The
 * sorted view keeps the key field in front when it is the first child. copyDocument makes a deep
 * copy that keeps the name and key name but starts from a fresh revision and saved flag.
 */
package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.Visitor;

public class Document extends ContainerField {

    // name of the key field
    private String keyName;
    // revision number
    private int revision;
    // set once a field has been added
    protected volatile boolean modified = false;
    // saved flag
    public boolean saved = false;

    public Document() {
        this("", "");
    }

    public Document(String name, String keyName) {
        super(name);
        this.keyName = keyName;
        // Because root is this, insertField hands this document to every child added as its root.
        root = this;
        type = FieldType.DOCUMENT;
        revision = 0;
    }

    public DocumentNode getKeyField() {
        return this.findField(keyName);
    }

    public Object getKeyValue() {
        DocumentNode keyField = getKeyField();
        if (keyField == null) return null;
        return keyField.getValue();
    }

    /**
     * Returns null when no child matches keyName; otherwise it returns whatever the visitor yields
     * for the key field.
     */
    public Object evaluateKey(Visitor visitor) {
        DocumentNode keyField = getKeyField();
        if (keyField == null) return null;
        return keyField.accept(visitor);
    }

    public String getKeyName() {
        return keyName;
    }

    @SuppressWarnings("unchecked")
    public List findFieldsByType(FieldType type, boolean deep) {
        List results = ((List<DocumentNode>) getChildren()).stream()
                .filter(node->node.getType() == type)
                .collect(Collectors.toList());
        if (deep) {
            List<DocumentNode> more = ((List<DocumentNode>) getChildren()).stream()
                    .filter(node->node instanceof BaseNode)
                    .collect(Collectors.toList());
            for(DocumentNode node : more) {
                results.addAll(((BaseNode)node).findByType(type));
            }
        }
        return results;
    }

    @Override
    protected void sortFields() {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>)value;
        sortedFields = new DocumentNode[0];
        sortedFields = list.toArray(sortedFields);
        int size = list.size();
        int begin = 0;
        // skip the key field
        if (!list.isEmpty()) {
            DocumentNode firstEntry = list.get(begin);
            // The key field is held in front only if it was inserted first. For keyName id,
            // [id,b,a] sorts to [id,a,b], but in [b,id,a] all three are sorted.
            if(firstEntry.name.equals(keyName)) begin = 1;
        }
        Arrays.sort( sortedFields, begin, size, fieldComparator);
    }

    @Override
    public void addField(DocumentNode field) {
        // Only this path sets the flag; calling insertField directly on a Document leaves modified
        // unchanged.
        modified = true;
        super.addField(field);
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public String getPathPrefix() {
        return "";
    }

    public Document copyDocument() {
        // Children are added through addField, so a copy with any children comes back marked
        // modified. Its revision is 0 and saved is false whatever the source held.
        Document newDoc = new Document();
        newDoc.keyName = keyName;
        newDoc.root = newDoc;
        newDoc.name = this.name;
        for(DocumentNode child : (List<DocumentNode>)this.getChildren()) {
            newDoc.addField(child.copy());
        }
        return newDoc;
    }

    /**
     * Registers a class alias and three XStream aliases for each of keyName, revision, modified
     * and saved.
     */
    public static void registerConverters(XStream xstream) {
        xstream.alias("t3.utils.document.g", Document.class);
        try {
            xstream.aliasField("aWq", Document.class, Document.class.getDeclaredField("keyName").getName());
            xstream.aliasField("bge", Document.class, Document.class.getDeclaredField("revision").getName());
            xstream.aliasField("bgf", Document.class, Document.class.getDeclaredField("modified").getName());
            xstream.aliasField("bgg", Document.class, Document.class.getDeclaredField("saved").getName());
            xstream.aliasField("aXs", Document.class, Document.class.getDeclaredField("keyName").getName());
            xstream.aliasField("bhg", Document.class, Document.class.getDeclaredField("revision").getName());
            xstream.aliasField("bhh", Document.class, Document.class.getDeclaredField("modified").getName());
            xstream.aliasField("bhi", Document.class, Document.class.getDeclaredField("saved").getName());
            xstream.aliasField("aXO", Document.class, Document.class.getDeclaredField("keyName").getName());
            xstream.aliasField("bhI", Document.class, Document.class.getDeclaredField("revision").getName());
            xstream.aliasField("bhJ", Document.class, Document.class.getDeclaredField("modified").getName());
            xstream.aliasField("bhK", Document.class, Document.class.getDeclaredField("saved").getName());
        }
        catch(NoSuchFieldException e) {
            Logger.error(e,"Field not found");
        }
    }

    @Override
    public DocumentNode copy() {
        return copyDocument();
    }
}
