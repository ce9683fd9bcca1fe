/*
 * An empty class with no fields or methods of its own.
 */
package t3.utils.model;

public class GroupNode
{}
