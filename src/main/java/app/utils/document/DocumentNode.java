package app.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.TextMatcher;
import t3.utils.Visitor;
import app.utils.text.TextRenderer;

/**
 * A named, typed value in a document tree. Links to the parent, the root document and the owning
 * array are set by the containers, not by the constructors with no parent argument.
 */
public class DocumentNode {
    // The field names below are looked up by name in registerConverters
    public static final String PATH_WILDCARD = "$";
    private Map attributes = null; // attributes keyed by class, created on first access
    protected FieldType type;
    protected String name;
    protected Object value;
    protected Document root = null; // root document
    protected DocumentNode parent = null;
    protected boolean hidden = false;
    protected boolean flagged = false;
    protected String label = "";
    protected ArrayNode owningArray = null;

    // Comparison status of this node
    private Comparison comparison = Comparison.IDENTICAL;

    private t3.utils.attachment.Attachment attachment;

    // Set when the node has become detached from its tree
    private boolean detached;

    /*
    Type conversion:
        DocumentNode => Map ( "type" -> type description, "name" -> name, "value" -> value )
        Map => DocumentNode( name, type looked up from its description, value )
     */

    public Map toMap() {
        // Keys are always stored as type, name, value. The value object itself is put in the map,
        // and parent and root links are not carried over.
        Map ret = new LinkedHashMap();  // keep insertion order
        ret.put("type", type.getDescription());
        ret.put("name", name);
        ret.put("value", value);
        return ret;
    }

    /**
     * The node comes back with no parent, root document or attributes.
     */
    public static DocumentNode fromMap(Map map) {
        FieldType type = FieldType.fromString((String) map.get("type"));
        String name = (String) map.get("name");
        Object value = map.get("value");
        return new DocumentNode(name, type, value);
    }

    public DocumentNode(String name, FieldType docType) {
        this.name = name;
        this.type = docType;
    }

    public DocumentNode(String name, FieldType docType, Object value) {
        this(name, docType);
        this.value = value;
    }

    public DocumentNode(DocumentNode parent, String name, FieldType docType) {
        this.parent = parent;
        this.name = name;
        this.type = docType;
    }

    public DocumentNode(DocumentNode parent, String name, FieldType docType,
                        Object value) {
        this.parent = parent;
        this.name = name;
        this.type = docType;
        this.value = value;
    }

    /**
     * @param parent the new parent
     */
    public void setParent(DocumentNode parent) {
        this.parent = parent;
    }

    /**
     * Returns the local attribute value, if present.
     *
     * @param key the attribute key
     * @return the optional local attribute
     */
    public Optional getLocalAttribute(Class key) {
        // A missing map gives an empty Optional without creating the map.
        return Optional.ofNullable(attributes != null ? attributes.get(key) : null);
    }

    /**
     * Searches this node and its ancestors for an attribute and returns it if found.
     *
     * @param key the attribute key
     * @return the optional attribute
     */
    public Optional findAttribute(Class key) {
        // The nearest ancestor wins. If both this node and its parent set the key, this node's
        // value is returned.
        DocumentNode ref = this;
        while (ref != null) {
            Optional value = ref.getLocalAttribute(key);
            if (value.isPresent()) {
                return value;
            }
            ref = ref.getParent();
        }
        return Optional.empty();
    }

    /**
     * ConcurrentHashMap runs the supplier at most once per key, even with concurrent callers. If
     * the supplier returns null, nothing is stored and the next call runs it again.
     */
    public Object computeAttribute(Class key, final Supplier supplier) {
        ensureAttributes();
        return attributes.computeIfAbsent(key, k -> supplier.get());
    }

    /**
     * Sets an attribute.
     *
     * @param key the attribute key
     * @param attribute the attribute value
     */
    public void setAttribute(Class key, Object attribute) {
        // ConcurrentHashMap rejects null keys and values, so a null attribute throws
        // NullPointerException.
        ensureAttributes();
        attributes.put(key, attribute);
    }

    /**
     * The map is created lazily under the node's lock so that two first callers cannot each
     * install a separate map.
     */
    private synchronized void ensureAttributes() {
        if (attributes == null) {
            attributes = new ConcurrentHashMap();
        }
    }

    /**
     * @return the docType
     */
    public FieldType getType() {
        return type;
    }

    /**
     * @param docType the docType to set
     */
    public void setType(FieldType docType) {
        this.type = docType;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    public Object accept(Visitor v) {
        return v.visit(this);
    }

    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the parent
     */
    public DocumentNode getParent() {
        return parent;
    }

    /**
     * Get the topmost ancestor of the node
     * @return the topmost ancestor
     */
    public DocumentNode getTopAncestor() {
        // From this node's own parent the walk continues upward from its root document, or from
        // its parent when the root document is not set.
        DocumentNode cursor = this;
        while (cursor != null && cursor.getParent() != null) {
            // On reaching this node's own parent, continue at the root document
            cursor = cursor == parent && cursor.getRoot() != null ? cursor.getRoot() : cursor.getParent();
        }
        return cursor;
    }

    public boolean hasChildren() {
        return false;
    }

    public boolean isDescendantOf(DocumentNode ancestor) {
        // The walk starts at the parent, so a node is never its own descendant, and a null
        // ancestor always gives false.
        DocumentNode cursor = this.parent;
        while (cursor != null) {
            if (cursor == ancestor) {
                return true;
            }
            cursor = cursor.parent;
        }
        return false;
    }

    public int getChildCount() {
        return 0;
    }

    public DocumentNode getChildByName(String name) {
        return null;
    }

    public Collection getSiblings() {
        // There must be a parent, or this throws NullPointerException. Siblings are compared by
        // identity, and the instanceof test drops null entries.
        Collection ret = new ArrayList();
        for (DocumentNode dn : this.parent.getChildren()) {
            if (dn instanceof DocumentNode) {
                if (dn != this) {
                    ret.add(dn);
                }
            }
        }
        return ret;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Document getRoot() {
        return root;
    }

    public Object getRootData() {
        if (root != null) {
            return root.getKeyField();
        } else {
            return null;
        }
    }

    public Object getRootInfo() {
        if (root != null) {
            return root.getKeyValue();
        } else {
            return null;
        }
    }

    public Object resolveInRoot(Visitor v) {
        Document root = this.root;
        if (root != null) {
            return root.evaluateKey(v);
        } else {
            return null;
        }
    }

    public String getPath() {
        // The path stops below the first Document ancestor, which is left out. For example, a
        // field c in object b under a document gives "b.c", and array elements add their index, as
        // in "b.0.c".
        StringBuilder sb = new StringBuilder(name);
        DocumentNode current = parent;
        while (current != null && !(current instanceof Document)) {
            sb.insert(0, '.');
            sb.insert(0, current.name);
            current = current.parent;
        }
        return sb.toString();
    }

    /**
     * These are the same names as getPath, root-most first, with no separators.
     */
    public List getPathNames() {
        List names = new ArrayList();
        names.add(name);
        DocumentNode current = parent;
        while (current != null && !(current instanceof Document)) {
            names.add(0, current.name);
            current = current.parent;
        }
        return names;
    }

    public List getPathNodes() {
        List nodes = new ArrayList();
        nodes.add(this);
        DocumentNode current = parent;
        while (current != null && !(current instanceof Document)) {
            nodes.add(0, current);
            current = current.parent;
        }
        return nodes;
    }

    public boolean isChildOfDocument() {
        // This tests the parent's type, whereas the path methods stop at any Document instance.
        return parent != null && parent.getType() == FieldType.DOCUMENT;
    }

    public boolean isPathOfRoot() {
        String fullPath = getPath();
        if (getRoot() == null) return false;
        if (fullPath.equals(getRoot().getKeyName())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isChildOfArray() {
        return parent != null && parent.getType() == FieldType.ARRAY;
    }

    public ArrayNode getOwningArray() {
        return owningArray;
    }

    public Comparison getComparison() {
        return comparison;
    }

    public void setComparison(Comparison comparison) {
        this.comparison = comparison;
    }

    public t3.utils.attachment.Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(t3.utils.attachment.Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Sets the comparison status of the node. Subclasses with children pass it on to them.
     *
     * @param comparison the comparison status
     */
    public void visit(Comparison comparison) {
        // The base class sets only its own status, and containers override this to pass it down.
        this.comparison = comparison;
    }

    public DocumentNode getMirror() {
        return mirror;
    }

    public void setMirror(DocumentNode mirror) {
        this.mirror = mirror;
    }

    private DocumentNode mirror;

    public boolean isDetached() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    /**
     * Tries to resolve the list of DocumentNodes against this node
     *
     * @param path the path as DocumentNodes
     * @param from the first path index to resolve
     * @return the resolved node, else null
     */
    public DocumentNode resolveFrom(List path, final int from) {
        return resolvePathRange(path, from, path.size());
    }

    /**
     * A null path resolves to this node. to is clamped to the path size, and from at or beyond
     * that bound also returns this node. Each step must match both the element's name and its
     * type, or the result is null.
     */
    public DocumentNode resolvePathRange(List path, final int from, final int to) {
        // Base case
        if (path == null) return this;

        // Try to find the child corresponding to the current level of the array, stopping prematurely if required
        DocumentNode cursor = this;

        int upperBound = Math.min(path.size(), to);

        // The collection of DocumentNodes starting at this level, with the level name and type
        for (int i = from; i < upperBound; i++) {
            DocumentNode element = (DocumentNode) path.get(i);
            // If the current node is an object
            if (cursor instanceof ContainerField) {
                cursor = cursor.getChildByName(element.name);
            }
            // If the current node is an array
            else if (cursor instanceof ArrayNode) {
                cursor = ((ArrayNode) cursor).getChildAtName(element.name);
            }
            // Scalars/etc, nowhere to go
            else {
                cursor = null;
            }

            // Child at this level was not found
            if (cursor == null) return null;
                // If the child is the right type, continue downwards
            else if (cursor.getType() == element.type) continue;
                // Wrong node type
            else return null;
        }
        return cursor;
    }

    public DocumentNode resolvePathNames(List path) {
        // A "$" segment is skipped without moving, so "a.$.b" resolves like "a.b". Array steps
        // parse the segment as an index.
        if (path.isEmpty()) return this;

        DocumentNode cursor = this;

        for (int i = 0; i < path.size(); i++) {
            String element = (String) path.get(i);

            if (element.equals(PATH_WILDCARD)) continue;

            // If the current node is an object
            if (cursor instanceof ContainerField) {
                cursor = cursor.getChildByName(element);
            }
            // If the current node is an array
            else if (cursor instanceof ArrayNode) {
                cursor = ((ArrayNode) cursor).getChildAtName(element);
            }
            // Scalars/etc, nowhere to go
            else {
                cursor = null;
            }
            if (cursor == null) return null;
        }
        return cursor;
    }


    /**
     * Convenience method for resolving a path against this node. Takes only a period-separated path.
     *
     * @param path the period-separated path
     * @return the node at this path, else null
     */
    public DocumentNode resolvePath(String path) {
        if (path == null) return null;
        // String.split drops trailing empty segments, so "a.b." resolves like "a.b".
        return resolvePathNames(Arrays.asList(path.split("\\.")));
    }

    /**
     * Convenience method for resolving a path against this node. Takes only a period-separated path, and returns
     * the value of the resolved node.
     *
     * @param path the period-separated path
     * @return the value at this path, else null
     */
    public Object getValueAtPath(String path) {
        if (path == null) return null;
        DocumentNode node = resolvePathNames(Arrays.asList(path.split("\\.")));
        if (node == null) return null;
        else return node.getValue();
    }

    /**
     * Ascends the tree and returns the highest node at which the comparison status is constant.
     *
     * @return the highest such node, or null if the status is not one-sided
     */
    public DocumentNode getComparisonRoot() {
        // For a one-sided status, this climbs while the parent has the same status. A node and
        // parent marked the same, under a grandparent marked differently, give the parent.
        if (comparison != null && Comparison.ONE_SIDE_ONLY.contains(comparison)) {
            DocumentNode indexRoot = this;
            while (indexRoot.parent != null && comparison.equals(indexRoot.parent.comparison)) {
                indexRoot = indexRoot.parent;
            }
            return indexRoot;
        } else {
            return null;
        }
    }

    public boolean valueEquals(final DocumentNode node) {
        if (node == null) return false;
        // Pattern does not override equals, so patterns are compared by source text and flags.
        // Arrays are compared by content, because Objects.equals would compare array identity.
        if (this.value instanceof Pattern) {
            if (node.value instanceof Pattern) {
                Pattern first = (Pattern) this.value;
                Pattern second = (Pattern) node.value;
                return first.flags() == second.flags() && first.pattern().equals(second.pattern());
            } else {
                return false;
            }
        } else if (this.value instanceof byte[]) {
            if (node.value instanceof byte[]) {
                return Arrays.equals((byte[]) this.value, (byte[]) node.value);
            } else {
                return false;
            }
        }
        return Objects.equals(this.value, node.value);
    }

    public boolean isEmpty() {
        // Numbers, booleans and other values are never empty. An array node holding an empty list
        // counts as empty.
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return ((String) value).isEmpty();
        } else if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        } else if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        } else {
            return false;
        }
    }

    public final boolean hasValue() {
        return !isEmpty();
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        } else {
            return value.toString();
        }
    }

    /**
     * Return the immediate children of this document node. By default this will be empty - only groupings such as documents and arrays have these.
     *
     * @return the children
     */
    public List<DocumentNode> getChildren() {
        return Lists.newArrayList();
    }

    /**
     * Return this node and all descendants in pre-order (each node before its children)
     *
     * @return the nodes in traversal order
     */
    public List<DocumentNode> getAllDescendants() {
        // The result includes this node first, followed by each subtree in pre-order.
        return Lists.newArrayList(new NodeTraverser(this).preOrderTraversal(this));
    }

    public List<DocumentNode> getLeafNodes() {
        List<DocumentNode> leaves = new ArrayList();
        // Scalars are the leaves. A container with no children contributes nothing.
        if (!isScalar()) {
            for (DocumentNode child : this.getChildren()) {
                leaves.addAll(child.getLeafNodes());
            }
        } else {
            leaves.add(this);
        }
        return leaves;
    }

    public boolean isRoot() {
        return this.getRoot() == this;
    }

    public boolean isScalar() {
        // Any type other than DOCUMENT, ARRAY or OBJECT counts as a scalar.
        return !getType().equals(FieldType.DOCUMENT) && !getType().equals(FieldType.ARRAY) && !getType().equals(FieldType.OBJECT);
    }

    /**
     * Generate a text version of this node to use for comparison purposes.
     * @param caseSensitive - whether to keep the case; otherwise the text is converted to lower case
     * @return the text of this node
     */
    private String toText(boolean caseSensitive) {
        String text = new TextRenderer().render(this);
        if (!caseSensitive) text = text.toLowerCase(Locale.ROOT);
        return text;
    }

    /**
     * Perform the given match operation on the text representation of this node.
     */
    public Object applyMatch(String pattern, boolean caseSensitive, MatchOperation op) {
        // In case-insensitive mode both the pattern and the rendered text are lower-cased before
        // the operation runs.
        if (!caseSensitive) pattern = pattern.toLowerCase(Locale.ROOT);
        return op.apply(pattern, toText(caseSensitive));
    }

    public boolean contains(String pattern, boolean caseSensitive) {
        // Any failure, including a renderer error, reports no match.
        try {
            return (boolean) applyMatch(pattern, caseSensitive, (pat, haystack) -> haystack.contains(pat));
        } catch(Exception ex) {
            return false;
        }
    }

    /**
     * A blank pattern returns an empty list without rendering the node. Errors also give an empty
     * list.
     */
    public List findMatches(String pattern, boolean caseSensitive) {
        List hits = new ArrayList();
        if (StringUtils.isBlank(pattern)) return hits;
        try {
            return (List) applyMatch(pattern, caseSensitive, (pat, haystack) -> TextMatcher.findAll(haystack, pat));
        } catch(Exception ex) {
            return hits;
        }
    }

    /**
     * An invalid regex is compiled outside the try block, so PatternSyntaxException reaches the
     * caller. Errors during matching keep the hits found so far. Each hit is a (start, end) pair
     * of offsets into the rendered text, with end exclusive.
     */
    public List findRegexMatches(String regex, boolean caseSensitive) {
        List hits = new ArrayList();
        if (StringUtils.isBlank(regex)) return hits;
        Pattern pattern;
        if (caseSensitive) pattern = Pattern.compile(regex, Pattern.UNICODE_CHARACTER_CLASS);
        else pattern = Pattern.compile(regex, Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE);

        TextRenderer renderer = new TextRenderer();
        try {
            Matcher matcher = pattern.matcher(renderer.render(this));
            while (matcher.find())
                hits.add(new Pair(matcher.start(), matcher.end()));
        } catch(Exception ex) {}
        return hits;
    }

    /**
     * Return a shallow copy of the node, with the same name, type and value.
     *
     * @return the copy
     */
    public DocumentNode copy() {
        // The value object is shared with this node. Parent, root, attributes and flags are not
        // copied.
        DocumentNode copy = new DocumentNode(name, type);
        copy.value = value;
        return copy;
    }

    public static void registerConverters(final XStream xstream) {

        // The type alias makes this class name in XML deserialize as DocumentNode.
        xstream.alias("t3.utils.document.h", DocumentNode.class);
        try {

            // Aliases that map stored field names onto the current fields
            xstream.aliasField("bgh", DocumentNode.class, DocumentNode.class.getDeclaredField("PATH_WILDCARD").getName());
            xstream.aliasField("bgi", DocumentNode.class, DocumentNode.class.getDeclaredField("attributes").getName());
            xstream.aliasField("bgj", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            xstream.aliasField("bgk", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            xstream.aliasField("bgl", DocumentNode.class, DocumentNode.class.getDeclaredField("hidden").getName());
            xstream.aliasField("wB", DocumentNode.class, DocumentNode.class.getDeclaredField("flagged").getName());
            xstream.aliasField("bgm", DocumentNode.class, DocumentNode.class.getDeclaredField("label").getName());
            xstream.aliasField("bgn", DocumentNode.class, DocumentNode.class.getDeclaredField("owningArray").getName());
            xstream.aliasField("bgo", DocumentNode.class, DocumentNode.class.getDeclaredField("comparison").getName());
            xstream.aliasField("bgp", DocumentNode.class, DocumentNode.class.getDeclaredField("attachment").getName());
            xstream.aliasField("bgq", DocumentNode.class, DocumentNode.class.getDeclaredField("detached").getName());
            xstream.aliasField("bgr", DocumentNode.class, DocumentNode.class.getDeclaredField("mirror").getName());

            xstream.aliasField("bhj", DocumentNode.class, DocumentNode.class.getDeclaredField("PATH_WILDCARD").getName());
            xstream.aliasField("bhk", DocumentNode.class, DocumentNode.class.getDeclaredField("attributes").getName());
            xstream.aliasField("bhl", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            xstream.aliasField("bhm", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            xstream.aliasField("bhn", DocumentNode.class, DocumentNode.class.getDeclaredField("hidden").getName());
            xstream.aliasField("wQ", DocumentNode.class, DocumentNode.class.getDeclaredField("flagged").getName());
            xstream.aliasField("bho", DocumentNode.class, DocumentNode.class.getDeclaredField("label").getName());
            xstream.aliasField("bhp", DocumentNode.class, DocumentNode.class.getDeclaredField("owningArray").getName());
            xstream.aliasField("bhq", DocumentNode.class, DocumentNode.class.getDeclaredField("comparison").getName());
            xstream.aliasField("bhr", DocumentNode.class, DocumentNode.class.getDeclaredField("attachment").getName());
            xstream.aliasField("bhs", DocumentNode.class, DocumentNode.class.getDeclaredField("detached").getName());
            xstream.aliasField("bht", DocumentNode.class, DocumentNode.class.getDeclaredField("mirror").getName());

            xstream.aliasField("bhL", DocumentNode.class, DocumentNode.class.getDeclaredField("PATH_WILDCARD").getName());
            xstream.aliasField("bhM", DocumentNode.class, DocumentNode.class.getDeclaredField("attributes").getName());
            xstream.aliasField("bhN", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            xstream.aliasField("bhO", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            xstream.aliasField("bhP", DocumentNode.class, DocumentNode.class.getDeclaredField("hidden").getName());
            xstream.aliasField("wR", DocumentNode.class, DocumentNode.class.getDeclaredField("flagged").getName());
            xstream.aliasField("bhQ", DocumentNode.class, DocumentNode.class.getDeclaredField("label").getName());
            xstream.aliasField("bhR", DocumentNode.class, DocumentNode.class.getDeclaredField("owningArray").getName());
            xstream.aliasField("bhS", DocumentNode.class, DocumentNode.class.getDeclaredField("comparison").getName());
            xstream.aliasField("bhT", DocumentNode.class, DocumentNode.class.getDeclaredField("attachment").getName());
            xstream.aliasField("bhU", DocumentNode.class, DocumentNode.class.getDeclaredField("detached").getName());
            xstream.aliasField("bhV", DocumentNode.class, DocumentNode.class.getDeclaredField("mirror").getName());

        } catch (NoSuchFieldException ex) {
            Logger.error(ex, "Field not found");
        }
    }
}
