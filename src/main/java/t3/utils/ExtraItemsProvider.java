package t3.utils;

import java.util.List;

/** Offers further items that its editors may suggest. */
public interface ExtraItemsProvider
{
    List getExtraItems();
}
