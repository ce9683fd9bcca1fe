package t3.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public final class TextMatcher
{
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z0-9_-]+");

    private TextMatcher()
    {}

    /** Letters, digits, '-' and '_' only: such an id can name a file or a zip entry. */
    public static boolean isValidIdentifier(String id)
    {
        return id != null && IDENTIFIER.matcher(id).matches();
    }

    public static <T> String join(Iterable<? extends T> items, Function<? super T, String> toText)
    {
        return StreamSupport.stream(items.spliterator(), false).map(toText).collect(Collectors.joining(", "));
    }

    /** A classpath resource as UTF-8 text; "" when it is missing. */
    public static String loadResource(Class<?> anchor, String path)
    {
        try (InputStream in = anchor.getResourceAsStream(path))
        {
            if (in != null)
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Logger.warn("resource {} not found", path);
        }
        catch (IOException e)
        {
            Logger.error(e, "cannot read resource {}", path);
        }
        return "";
    }

    /** Each occurrence of needle in text, not overlapping, as a (start, end exclusive) pair. */
    public static List<Pair<Integer, Integer>> findAll(String text, String needle)
    {
        List<Pair<Integer, Integer>> hits = new ArrayList<>();
        for (int i = text.indexOf(needle); i >= 0; i = text.indexOf(needle, i + needle.length()))
            hits.add(new Pair<>(i, i + needle.length()));
        return hits;
    }
}
