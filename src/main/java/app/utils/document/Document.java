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
    private String bEh;
    // revision number
    private int bOt;
    // set once a field has been added
    protected volatile boolean bOu = false;
    // saved flag
    public boolean bOv = false;

    public Document() {
        this("", "");
    }

    public Document(String name, String keyName) {
        super(name);
        this.bEh = keyName;
        bOy = this;
        type = FieldType.DOCUMENT;
        bOt = 0;
    }

    public DocumentNode getKeyField() {
        return this.findField(bEh);
    }

    public Object getKeyValue() {
        DocumentNode keyField = getKeyField();
        if (keyField == null) return null;
        return keyField.getValue();
    }

    public Object evaluateKey(Visitor argument) {
        DocumentNode keyField = getKeyField();
        if (keyField == null) return null;
        return keyField.accept(argument);
    }

    public String getKeyName() {
        return bEh;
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
        bOQ = new DocumentNode[0];
        bOQ = list.toArray(bOQ);
        int size = list.size();
        int begin = 0;
        // skip the key field
        if (!list.isEmpty()) {
            DocumentNode firstEntry = list.get(begin);
            if(firstEntry.name.equals(bEh)) begin = 1;
        }
        Arrays.sort( bOQ, begin, size, bOR);
    }

    @Override
    public void addField(DocumentNode field) {
        bOu = true;
        super.addField(field);
    }

    public void setKeyName(String keyName) {
        this.bEh = keyName;
    }

    public int getRevision() {
        return bOt;
    }

    public void setRevision(int revision) {
        this.bOt = revision;
    }

    public boolean isModified() {
        return bOu;
    }

    @Override
    public String getPathPrefix() {
        return "";
    }

    public Document copyDocument() {
        Document newDoc = new Document();
        newDoc.bEh = bEh;
        newDoc.bOy = newDoc;
        newDoc.name = this.name;
        for(DocumentNode child : (List<DocumentNode>)this.getChildren()) {
            newDoc.addField(child.copy());
        }
        return newDoc;
    }

    public static void registerConverters(XStream xstream) {
        final String g = "t3.utils.document.g";
        xstream.alias(g, Document.class);
        try {
            xstream.aliasField("aWq", Document.class, Document.class.getDeclaredField("bEh").getName());
            xstream.aliasField("bge", Document.class, Document.class.getDeclaredField("bOt").getName());
            xstream.aliasField("bgf", Document.class, Document.class.getDeclaredField("bOu").getName());
            xstream.aliasField("bgg", Document.class, Document.class.getDeclaredField("bOv").getName());
            xstream.aliasField("aXs", Document.class, Document.class.getDeclaredField("bEh").getName());
            xstream.aliasField("bhg", Document.class, Document.class.getDeclaredField("bOt").getName());
            xstream.aliasField("bhh", Document.class, Document.class.getDeclaredField("bOu").getName());
            xstream.aliasField("bhi", Document.class, Document.class.getDeclaredField("bOv").getName());
            xstream.aliasField("aXO", Document.class, Document.class.getDeclaredField("bEh").getName());
            xstream.aliasField("bhI", Document.class, Document.class.getDeclaredField("bOt").getName());
            xstream.aliasField("bhJ", Document.class, Document.class.getDeclaredField("bOu").getName());
            xstream.aliasField("bhK", Document.class, Document.class.getDeclaredField("bOv").getName());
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
