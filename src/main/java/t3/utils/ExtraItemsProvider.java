/*
 * Supplies extra items as an untyped list.
 */
package t3.utils;

import java.util.List;

public interface ExtraItemsProvider
{
    List getExtraItems();
}
