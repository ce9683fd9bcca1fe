/*
 * Items report their type and subtype name and can copy themselves.
 */
package t3.items;

public interface Item
{
    ItemType getType();

    String getSubtypeName();

    Item copyItem();
}
