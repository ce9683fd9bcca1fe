package app.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import t3.utils.DefaultValueMap;

public class DotNotationNester {
    public DotNotationNester(NestingOptions options) {
        this.options = options;
        detectArrays = options.getArrayMode() != ArrayDetectMode.DO_NOT_DETECT;
    }

    public NestingOptions getOptions() {
        return options;
    }

    private static boolean isNumericIndex(String str) {
        return numericIndexPattern.matcher(str).find();
    }

    static Set parentPaths(String name) {
        Set results = new HashSet<>();
        String remaining = name;
        String path = "";
        while(remaining != null) {
            Matcher matcher = firstSegmentPattern.matcher(remaining);
            if (!matcher.find()) break;
            String segment = matcher.group(1);
            remaining = matcher.group(2);
            path += path.isEmpty() ? segment : "." + segment;
            results.add(path);
        }
        return results;
    }

    /**
     *
     * @param input paths to check for duplicates or parent/child overlaps
     * @param checkParents true means don't allow parent/child overlap.  false means allow overlaps
     * @return the paths that are duplicated or overlap
     */
    static Set collectConflicts(Stream<String> input, boolean checkParents) {
        HashSet<String> cache = new HashSet<>();
        HashSet<String> parents = new HashSet<>();
        LinkedHashSet<String> results = new LinkedHashSet<>();

        // sort paths in reverse so the longer ones are checked first
        input.sorted(Comparator.reverseOrder()).forEach( path -> {
            if (parents.contains(path) || cache.contains(path)) {
                results.add(path);
                return;
            }
            cache.add(path);
            if (checkParents) {
                Set parentPaths = parentPaths(path);
                if (parentPaths.stream().anyMatch(p -> cache.contains(p))) {
                    results.add(path);
                    return;
                }
                parents.addAll(parentPaths);
            }
        });
        return results;
    }

    public void validate(Collection<String> collection) throws ValidationException {
        Collection<String> rejects = new ArrayList<>(collection);
        boolean allowSubs = options.isIncludeSubs();

        List<String> dollarsigns = rejects.stream()
                .filter( s -> s.startsWith("$"))
                .collect(Collectors.toList());
        rejects.removeAll(dollarsigns);

        List<String> malformedKeys = Collections.emptyList();
        List<String> subfieldKeys = Collections.emptyList();
        if (!detectArrays || allowSubs) {
            if (!allowSubs) {
                // sub-fields are off, so no dotted names
                subfieldKeys = rejects.stream()
                        .filter(s -> s.contains("."))
                        .collect(Collectors.toList());
                rejects.removeAll(subfieldKeys);
            } else {
                // no segment may be empty or start with $
                rejects.stream()
                        .filter(s -> !plainNamePattern.matcher(s).find())
                        .forEach(dollarsigns::add);
                rejects.removeAll(dollarsigns);
            }
        } else {
            // arrays without sub-fields: only numeric segments may follow the first one
            malformedKeys = rejects.stream()
                    .filter(s -> !indexedNamePattern.matcher(s).find())
                    .collect(Collectors.toList());
            rejects.removeAll(malformedKeys);
        }

        Set conflicts = collectConflicts(rejects.stream(), options.isIncludeSubs());
        rejects.removeAll(conflicts);

        if (!Stream.<Collection<?>>of(dollarsigns, malformedKeys, subfieldKeys, conflicts).allMatch(Collection::isEmpty)) {
            throw new ValidationException(dollarsigns, subfieldKeys, malformedKeys, conflicts);
        }
    }

    /**
     * Builds a new Document with DocumentNodes in the provided list. If the provided options
     * support detecting sub-fields and/or arrays, then the field names are analyzed and converted
     * into nested or array structures contained within the document and the original input
     * DocumentNodes may appear in the resulting Document's child-path at any level of depth.
     *
     * @param input nodes to become children of the new top-level Document
     * @return nested document built from input nodes while preserving the original input nodes
     */
    @SuppressWarnings("unchecked")
    public Document buildDocument(List<DocumentNode> input) {
        if (options.isIncludeSubs() || detectArrays) {
            try {
                Document newDoc = new Document();
                ((List<DocumentNode>) nestFields(input).getChildren()).forEach(newDoc::addField);
                return newDoc;
            } catch (NoSuchElementException nothingNestable) {
                // fall back to the flat document below
            }
        }
        // no transformations so just add the existing nodes as children
        Document noNesting = new Document();
        input.forEach(noNesting::addField);
        return noNesting;
    }

    protected BaseNode nestFields(List<DocumentNode> fields) throws NoSuchElementException {
        Map<String,DocumentNode> results = new LinkedHashMap<>(fields.size());
        Map<String,List<DocumentNode>> nestables = new DefaultValueMap<>(new LinkedHashMap<>(), prefix -> new ArrayList<>());
        for(DocumentNode node : fields) {
            Matcher matcher = firstSegmentPattern.matcher(node.getName());
            if (matcher.find()) {
                String prefix = matcher.group(1);
                String remaining = matcher.group(2); // tail will not be null since find pattern requires dots
                if (!options.isIncludeSubs() && !(detectArrays && isNumericIndex(remaining))) {
                    // not nestable under these options: keep the dotted name as is
                    results.put( node.getName(), node);
                    continue;
                }
                node.setName(remaining);    // strip the prefix; the node is grouped under it
                nestables.get(prefix).add(node);
            } else {
                // top level has no dots, so stash it
                results.put( node.getName(), node);
            }
        }
        for(Map.Entry<String, List<DocumentNode>> entry : nestables.entrySet()) {
            String prefix = entry.getKey();
            List<DocumentNode> remainders = entry.getValue();

            if(!options.isIncludeSubs() && !detectArrays) {
                // nesting disabled: restore the full dotted names at the top
                remainders.forEach(r -> {
                    r.setName(prefix + "." + r.getName());
                    results.put(r.getName(), r);
                });
                continue;
            }
            DocumentNode remainder;
            try {
                remainder = nestFields(remainders);
                // reject arrays when not detecting them, and objects when sub-fields are off
                if ((!detectArrays && remainder instanceof ArrayNode)
                    || (!options.isIncludeSubs() && remainder instanceof ContainerField))
                    throw new NoSuchElementException();
            } catch (NoSuchElementException nothingNestable) {
                // not nestable: restore the full dotted names
                remainders.forEach(r -> {
                    r.setName(prefix + "." + r.getName());
                    results.put(r.getName(), r);
                });
                continue;
            }
            remainder.setName(prefix);
            results.put(prefix, remainder);
        }

        // sniff key set to see if they will make an array of some sort
        if (detectArrays && results.keySet().stream().allMatch(DotNotationNester::isNumericIndex)) {
            // convert into an array of some kind
            Map<Integer,DocumentNode> combiner = new HashMap<>();
            results.values().forEach(v -> combiner.put(Integer.parseInt(v.getName()),v));
            ArrayNode arrayNode = new ArrayNode("");

            switch (options.getArrayMode()) {
                case REMOVE_EMPTY:
                    combiner.entrySet().stream()
                            .sorted(Comparator.comparing(Map.Entry::getKey))
                            .map(Map.Entry::getValue) // convert to value only
                            .filter(DocumentNode::hasValue)
                            .forEach(arrayNode::addChild);
                    break;
                case SQUASH:
                    combiner.entrySet().stream()
                            .sorted(Comparator.comparing(Map.Entry::getKey))
                            .map(Map.Entry::getValue) // convert to value only
                            .forEach(arrayNode::addChild);
                    break;
                case EXACT:
                    int counter = 0;
                    while(! combiner.isEmpty()) {
                        DocumentNode nextField = combiner.remove(counter++);
                        if (nextField == null)
                            nextField = new DocumentNode("",FieldType.NULL, null);
                        arrayNode.addChild(nextField);
                    }
                    break;
                default:
                    throw new NoSuchElementException();
            }


            return arrayNode;
        } else {
            ContainerField containerField = new ContainerField("");
            results.values().forEach(containerField::addField);
            return containerField;
        }
    }

    protected final NestingOptions options;
    protected final boolean detectArrays;

    final private static Pattern firstSegmentPattern = Pattern.compile("^([^.]+)[.](.+)$"); // match a string with 1 or more dots
    final private static Pattern indexedNamePattern = Pattern.compile("^([^.$][^.]*([.]([0-9]+))*)?$");
    final private static Pattern numericIndexPattern = Pattern.compile("^[0-9]+([.]([0-9]+))*$");
    final private static Pattern plainNamePattern = Pattern.compile("^([^.$][^.]*([.]([^.$][^.]*))*)?$");

}
