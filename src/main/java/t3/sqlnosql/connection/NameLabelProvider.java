/*
 * Labels connection names, showing a placeholder for blank names in the cell while the tooltip
 * shows the name unchanged.
 */
package t3.sqlnosql.connection;

import org.apache.commons.lang3.StringUtils;

import t3.utils.viewers.TooltipLabelProvider;

class NameLabelProvider extends TooltipLabelProvider {
	@Override
	public String getToolTipText(Object element)
	{
		return rawText((String) element);
	}

	@Override
	public String getText(Object element)
	{
		
		return formatText((String) element);
	}
	
	public String formatText(String name)
    {
		// trimToEmpty turns null or whitespace-only names into "", so "  " is shown as "(enter a
		// name)".
		name = StringUtils.trimToEmpty(name);
        if (name.length() == 0)
            name = "(enter a name)";
        return name;
    }
    public String rawText(String name)
    {
        return name;
    }
	
}
