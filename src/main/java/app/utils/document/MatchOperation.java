/*
 * A function from a pattern and a text to a result of any type.
 */
package app.utils.document;

@FunctionalInterface
public interface MatchOperation {
    Object apply(String pattern, String text);
}
