/*
 * Labels custom property names by their values in the edited connection info, with the cell
 * trimmed and the tooltip raw.
 */
package t3.sqlnosql.connection;

import org.apache.commons.lang3.StringUtils;

import t3.utils.viewers.TooltipLabelProvider;

class ValueLabelProvider extends TooltipLabelProvider {
	final SqlConnectionDialog owner;

	ValueLabelProvider(SqlConnectionDialog owner)
	{
		this.owner = owner;
	}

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
		String value = StringUtils.trimToEmpty((String) owner.editedInfo.getProperties().get(name));
        // A named property with a blank or missing value shows "(enter a value)"; an empty name
        // gets no placeholder.
        if (name.length() != 0 && value.length() == 0)
        	value = "(enter a value)";
        return value;
    }
    public String rawText(String name)
    {
        return (String) owner.editedInfo.getProperties().get(name);
    }
}
