/*
 * A named tree node that also supplies the icon to show.
 */
package t3.resources.tree.nodes;

import t3.utils.gui.icons.IconName;

public interface IconNode extends NamedNode
{
    IconName getIcon();
}
