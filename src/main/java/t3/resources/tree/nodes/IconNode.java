package t3.resources.tree.nodes;

import t3.utils.gui.icons.IconName;

/** A tree node drawn with a fixed icon. */
public interface IconNode extends NamedNode
{
    IconName getIcon();
}
