/*
 * Accepts only resources whose ItemType is the filter's type.
 */
package t3.resources;

import t3.items.ItemType;

public record ResourceFilter(ItemType type)
{
    public boolean accept(Resource resource)
    {
        return resource.getType() == type;
    }
}
