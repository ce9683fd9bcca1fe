package t3.resources;

import t3.items.ItemType;

/** Picks the resources of one type out of the resource store. */
public record ResourceFilter(ItemType type)
{
    public boolean accept(Resource resource)
    {
        return resource.getType() == type;
    }
}
