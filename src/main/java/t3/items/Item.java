package t3.items;

/** Something the user keeps in the resource store, such as a connection. */
public interface Item
{
    ItemType getType();

    String getSubtypeName();

    Item copyItem();
}
