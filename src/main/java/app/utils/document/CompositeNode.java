package app.utils.document;

// a node whose children are addressed by index
public abstract class CompositeNode extends BaseNode {
    public CompositeNode(String name, FieldType type) {
        super(name, type);
    }

    public abstract void appendChild(DocumentNode child);
}
