/*
 * Tests the document tree. DotNotationNester turns flat fields with dotted names into nested
 * object and array nodes under every detection option, and validate rejects bad name sets with one
 * message line per broken rule. shape prints any tree as a compact string, so a whole structure
 * compares in one assert. Further tests cover path lookup, text and regex search over rendered
 * values (including binary UUIDs under different display attributes), deep copies, and XStream
 * persistence.
 */
package app.utils.document;

import static app.utils.document.ArrayDetectMode.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.bson.types.Binary;
import org.junit.jupiter.api.Test;

import com.thoughtworks.xstream.XStream;

import t3.utils.uuid.types.UuidType;

class DocumentModelTest {
    /**
     * Pairs consecutive arguments into STRING nodes, so ("a","1","b.c","2") gives a=1 and b.c=2.
     * An odd count throws on the last name.
     */
    static List<DocumentNode> fields(String... nameValues) {
        List<DocumentNode> list = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) list.add(new DocumentNode(nameValues[i], FieldType.STRING, nameValues[i + 1]));
        return list;
    }

    static String shape(DocumentNode node) {
        String kids = node.getChildren().stream().map(DocumentModelTest::shape).collect(Collectors.joining(","));
        // Scalars print as name=value, arrays as name[...] and other containers as name{...}, with
        // children joined by commas and no spaces. For example, b in sample() prints
        // b{arr[0=p,1{d=q}]}.
        return node.getName() + (node.isScalar() ? "=" + node.getValue() : node.getType() == FieldType.ARRAY ? "[" + kids + "]" : "{" + kids + "}");
    }

    static Document sample() {
        // k=v sits at the top; b.arr holds a scalar at index 0 and an object with d at index 1, so
        // paths cross both objects and arrays.
        return new DotNotationNester(DetectionOptions.create()).buildDocument(fields("k", "v", "b.arr.0", "p", "b.arr.1.d", "q"));
    }

    static String rejects(DetectionOptions options, String... names) {
        // Returns the ValidationException's message; the test fails if validate throws nothing.
        return assertThrows(ValidationException.class, () -> new DotNotationNester(options).validate(List.of(names))).getMessage();
    }

    @Test
    void nestsDottedNamesAndRejectsBadOnes() throws Exception {
        // Expected forms of x.0=p, x.2="", x.5=q. DO_NOT_DETECT keeps an object keyed by index,
        // and EXACT fills gaps 1, 3 and 4 with null. SQUASH closes the gaps but keeps the empty
        // string, while REMOVE_EMPTY also drops it, leaving 0=p,1=q.
        Map<ArrayDetectMode, String> arrays = Map.of(DO_NOT_DETECT, "x{0=p,2=,5=q}", EXACT, "x[0=p,1=null,2=,3=null,4=null,5=q]",
                SQUASH, "x[0=p,1=,2=q]", REMOVE_EMPTY, "x[0=p,1=q]");
        for (DetectionOptions o : (List<DetectionOptions>) DetectionOptions.allCombinations()) {
            // With sub-fields off and no array detection, names stay flat and dotted.
            String x = o.isIncludeSubs() || o.getArrayMode() != DO_NOT_DETECT ? arrays.get(o.getArrayMode()) : "x.0=p,x.2=,x.5=q";
            String expected = "{a=1," + (o.isIncludeSubs() ? "b{c=2}," : "b.c=2,") + x + "}";
            assertEquals(expected, shape(new DotNotationNester(o).buildDocument(fields("a", "1", "b.c", "2", "x.0", "p", "x.2", "", "x.5", "q"))), o.toString());
        }
        DetectionOptions subs = DetectionOptions.create();
        new DotNotationNester(subs).validate(List.of("a", "b.c", "x.0"));
        // Offenders are grouped by rule in this order. c and c.d overlap because c would be both a
        // value and a parent.
        assertEquals("Names starting with $ or with an empty part: $x, a.$b, a..b\nDuplicate or overlapping names: c",
                rejects(subs, "$x", "a.$b", "a..b", "c", "c.d"));
        // With sub-fields off and arrays not detected, any dotted name is rejected.
        assertEquals("Dotted names while sub-fields are off: a.b", rejects(DetectionOptions.create().setArrayMode(DO_NOT_DETECT).setIncludeSubs(false), "a.b", "c"));
        // With sub-fields off but arrays detected, a part after the first must be an index, and a
        // repeated name counts as a duplicate.
        assertEquals("Array names with a part that is not an index: a.b\nDuplicate or overlapping names: c",
                rejects(DetectionOptions.create().setIncludeSubs(false), "a.0", "a.b", "c", "c"));
    }

    @Test
    void resolvesPathsThroughObjectsAndArrays() {
        Document doc = sample();
        DocumentNode d = doc.resolvePath("b.arr.1.d");
        assertEquals("q", d.getValue());
        assertEquals("b.arr.1.d", d.getPath());
        // getValueAtPath accepts a "$" segment: "b.$.arr.0" reaches the same value as "b.arr.0".
        assertEquals("p", doc.getValueAtPath("b.$.arr.0"));
        assertSame(d, doc.resolveFrom(d.getPathNodes(), 0));
        // A missing index or a path through a scalar gives null, not an exception.
        assertNull(doc.resolvePath("b.arr.2"));
        assertNull(doc.resolvePath("k.x"));
        // With true the search reaches nested levels, finding b.arr under b.
        assertEquals(List.of(doc.resolvePath("b.arr")), doc.findFieldsByType(FieldType.ARRAY, true));
        doc.addField(new DocumentNode("n", FieldType.NULL, null));
        // A NULL-typed field yields an empty Optional rather than a string.
        assertEquals(Optional.empty(), doc.findStringValue("n"));
        assertEquals(Optional.of("v"), doc.findStringValue("k"));

        // Linked through the parent constructors alone, with no root document set
        DocumentNode top = new DocumentNode("a", FieldType.OBJECT);
        assertSame(top, new DocumentNode(new DocumentNode(top, "b", FieldType.OBJECT), "c", FieldType.STRING).getTopAncestor());
    }

    @Test
    void searchesTheRenderedText() {
        DocumentNode text = new DocumentNode("s", FieldType.STRING, "Foo bar foo");
        // Returns start and end offsets of each hit. With false, case is ignored and both "Foo"
        // and "foo" match; with true, only the lowercase one at 8 to 11 does.
        assertEquals(List.of(new Pair<>(0, 3), new Pair<>(8, 11)), text.findMatches("FOO", false));
        assertEquals(List.of(new Pair<>(8, 11)), text.findMatches("foo", true));
        // Case-sensitive regex: "F" at 0 to 1 and "bar" at 4 to 7. The trailing "foo" has neither
        // b nor F.
        assertEquals(List.of(new Pair<>(0, 1), new Pair<>(4, 7)), text.findRegexMatches("b\\w+|F", true));
        assertTrue(text.contains("BAR", false));
        assertFalse(text.contains("BAR", true));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            assertTrue(new DocumentNode("t", FieldType.STRING, "TITLE").contains("title", false));
        } finally {
            Locale.setDefault(locale);
        }

        Document doc = new Document();
        // A subtype 3 binary renders as a UUID, so the search runs over that rendered text.
        doc.addField(new DocumentNode("u", FieldType.BINARY, new Binary((byte) 3, new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15})));
        DocumentNode uuid = doc.findField("u");
        assertEquals(List.of(new Pair<>(26, 30)), uuid.findMatches("0f0e", true)); // JUUID("07060504-0302-0100-0f0e-0d0c0b0a0908")
        // The UuidType attribute set on the owning document changes how the node renders.
        doc.setAttribute(UuidType.class, UuidType.CSUUID);
        assertTrue(uuid.contains("CSUUID(\"03020100-0504-0706-0809-0a0b0c0d0e0f\")", true));
        doc.setAttribute(UuidType.class, UuidType.RAW);
        assertTrue(uuid.contains("BinData(3,\"AAECAwQFBgcICQoLDA0ODw==\")", true));
    }

    @Test
    void copiesDeep() {
        Document doc = sample();
        DocumentNode copy = doc.copy();
        // copy() keeps the runtime class Document instead of returning a plain node.
        assertEquals(Document.class, copy.getClass());
        assertEquals(shape(doc), shape(copy));
        // Changing the copy leaves the source value as it was, so no nodes are shared.
        copy.resolvePath("b.arr.1.d").setValue("changed");
        assertEquals("q", doc.getValueAtPath("b.arr.1.d"));
        // Parent links inside the copy point to copied nodes.
        assertSame(copy.resolvePath("b"), copy.resolvePath("b.arr").getParent());
    }

    @Test
    void persistsWithXStream() {
        XStream xstream = new XStream();
        DocumentNode.registerConverters(xstream);
        ContainerField.registerConverters(xstream);
        Document.registerConverters(xstream);
        // XStream refuses to deserialize types not allowed, so the package is allowed alongside
        // the converters.
        xstream.allowTypesByWildcard(new String[] {"app.utils.document.**"});
        Document doc = sample();
        Document back = (Document) xstream.fromXML(xstream.toXML(doc));
        assertEquals(shape(doc), shape(back));
        // The array node's class survives, and nested fields get their root link back.
        assertEquals(ArrayNode.class, back.resolvePath("b.arr").getClass());
        assertSame(back, back.findField("b").getRoot());
    }
}
