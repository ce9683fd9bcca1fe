/*
 * Holds an ordered list of child nodes in the inherited value field, where each child's name is
 * its position as a decimal string, for example "0", "1" or "2". Adding a child through addChild,
 * replaceChild or setChildAt also links it back by setting its parent, root and owningArray. Path
 * lookups in DocumentNode go through getChildAtName, which reads the position from that name. The
 * remove methods leave the remaining children's names as they were, so after a removal
 * renumberChildren must be called to make names match positions again.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class ArrayNode extends CompositeNode {
    public ArrayNode(String name) {
        super(name, FieldType.ARRAY);
        this.value = new ArrayList<DocumentNode>();
    }

    /**
     * Fills the list with size placeholder containers, and addChild renames each one to its index,
     * so size 3 gives children named "0", "1" and "2".
     */
    public ArrayNode(String name, int size) {
        super(name, FieldType.ARRAY);
        this.value = new ArrayList<DocumentNode>(size);
        for (int i = 0; i < size; i++) {
            this.addChild(new ContainerField("placeholder"));
        }
        this.renumberChildren();
    }

    public void addChild(DocumentNode child) {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        child.parent = this;
        child.root = this.root;
        child.owningArray = this;
        child.name = String.valueOf(list.size());
        list.add(child);
    }

    /**
     * The slot is taken from oldChild's name, not from where it sits in the list, so a child named
     * "2" replaces slot 2. A name that is not a number returns false, and an index outside the
     * list makes list.set throw. oldChild keeps its own links.
     */
    public boolean replaceChild(DocumentNode oldChild, DocumentNode newChild) {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        int index;
        try {
            index = Integer.parseInt(oldChild.getName());
        } catch (NumberFormatException ex) {
            return false;
        }
        list.set(index, newChild);
        newChild.parent = this;
        newChild.root = this.root;
        newChild.owningArray = this;
        newChild.name = String.valueOf(index);
        return true;
    }

    /**
     * Works like replaceChild, but the slot comes from the index string given by the caller.
     */
    public boolean setChildAt(String index, DocumentNode child) {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        int idx;
        try {
            idx = Integer.parseInt(index);
        } catch (NumberFormatException ex) {
            return false;
        }
        list.set(idx, child);
        child.parent = this;
        child.root = this.root;
        child.owningArray = this;
        child.name = String.valueOf(idx);
        return true;
    }

    @Override
    public List<DocumentNode> getChildren() {
        return (List<DocumentNode>) this.value;
    }

    @Override
    public DocumentNode getChildByName(String name) {
        for (DocumentNode child : (List<DocumentNode>) this.value) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    public List<DocumentNode> getChildList() {
        return (List<DocumentNode>) this.value;
    }

    /**
     * Returns null for an index outside the list, where list.get would throw.
     */
    public DocumentNode getChildAt(int index) {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Parses the name as a number, so "01" finds position 1; text that is not a number returns
     * null.
     */
    public DocumentNode getChildAtName(String index) {
        int idx;
        try {
            idx = Integer.parseInt(index);
        } catch (NumberFormatException ex) {
            return null;
        }
        return this.getChildAt(idx);
    }

    public DocumentNode getFirstChild() {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        return list.isEmpty() ? null : list.get(0);
    }

    public DocumentNode getLastChild() {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Returns null on an empty list; the removed child keeps its parent and owningArray links.
     */
    public DocumentNode removeFirstChild() {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        return list.isEmpty() ? null : list.remove(0);
    }

    public DocumentNode removeLastChild() {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        return list.isEmpty() ? null : list.remove(list.size() - 1);
    }

    public DocumentNode removeChildAt(int index) {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        return (index >= 0 && index < list.size()) ? list.remove(index) : null;
    }

    public void clear() {
        ((ArrayList<DocumentNode>) this.value).clear();
    }

    /**
     * Matches by identity (==), not equals, so an equal but separate node gives -1.
     */
    public int indexOf(DocumentNode node) {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean hasChildren() {
        return !((ArrayList<DocumentNode>) this.value).isEmpty();
    }

    @Override
    public int getChildCount() {
        return ((ArrayList<DocumentNode>) this.value).size();
    }

    /**
     * Resets each name to its current position, for example after removeChildAt(0).
     */
    public void renumberChildren() {
        ArrayList<DocumentNode> list = (ArrayList<DocumentNode>) this.value;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setName(String.valueOf(i));
        }
    }

    @Override
    public void appendChild(DocumentNode child) {
        this.addChild(child);
    }

    @Override
    public void visit(Comparison parentComparison) {
        super.visit(parentComparison);
        for (DocumentNode child : (List<DocumentNode>) this.value) {
            child.visit(parentComparison);
        }
    }

    @Override
    public String toString() {
        List<DocumentNode> children = (List<DocumentNode>) this.value;
        int count = 0;
        for (DocumentNode child : children) {
            if (child == null || !child.isDetached()) {
                count++;
            }
        }
        return "[ " + count + " elements ]";
    }

    /**
     * Null entries are skipped; a list that is empty or holds only nulls returns false.
     */
    public boolean hasOnlyObjectChildren() {
        boolean empty = true;
        for (DocumentNode child : this.getChildList()) {
            if (child != null) {
                if (child.getType() != FieldType.OBJECT) {
                    return false;
                }
                empty = false;
            }
        }
        return !empty;
    }

    @Override
    public DocumentNode copy() {
        ArrayNode copy = new ArrayNode(this.name);
        copy.setType(this.getType());
        for (DocumentNode child : this.getChildren()) {
            copy.addChild(child.copy());
        }
        copy.parent = this.parent;
        return copy;
    }
}
