package app.utils.document;

import java.util.List;
import java.util.stream.Collectors;

// a node that holds child nodes
public abstract class BaseNode extends DocumentNode {
    public BaseNode(String name, FieldType type) {
        super(name, type);
    }

    public BaseNode(DocumentNode parent, String name, FieldType type) {
        super(parent, name, type);
    }

    public abstract void addChild(DocumentNode child);

    public DocumentNode findField(String fieldName) {
        return getChildren().stream().filter(child -> child.name.equals(fieldName)).findFirst().orElse(null);
    }

    // path resolution looks the fields of an object up by name
    @Override
    public DocumentNode getChildByName(String name) {
        return findField(name);
    }

    // all descendants of the given type in pre-order, without this node
    public List<DocumentNode> findByType(FieldType type) {
        return getAllDescendants().stream().skip(1).filter(node -> node.type == type).collect(Collectors.toList());
    }

    public String getPathPrefix() {
        return getPath() + ".";
    }
}
