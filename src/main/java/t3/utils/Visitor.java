/*
 * Declares one visit operation on a target that may return any object.
 */
package t3.utils;

public interface Visitor<T>
{
    Object visit(T target);
}
