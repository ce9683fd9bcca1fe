/*
 * Gives out a new NodeKey wrapping this instance on each call; record equality makes such keys
 * equal.
 */
package t3.utils.model;

public class ObjectNode
{
    public NodeKey getKey()
    {
        return new NodeKey(this);
    }
}
