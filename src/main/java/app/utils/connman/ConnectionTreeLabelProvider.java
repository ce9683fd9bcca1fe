/*
 * Supplies text, tooltips and icons for the connection tree. Named nodes show their name.
 * Connection nodes whose item is a Resource take their tooltip from the viewer's tooltip provider.
 * Connection icons are an overlay of a type icon on a swatch of the connection's color. Anything
 * else falls back to the superclass.
 */
package app.utils.connman;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.resources.Resource;
import t3.resources.tree.TreeItem;
import t3.resources.tree.nodes.ConnectionNode;
import t3.resources.tree.nodes.IconNode;
import t3.resources.tree.nodes.MongoConnectionNode;
import t3.resources.tree.nodes.NamedNode;
import t3.resources.tree.nodes.SqlConnectionNode;
import t3.resources.tree.nodes.TreeNode;
import t3.utils.Feature;
import t3.utils.Licensing;
import t3.utils.gui.ImageUtils;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.icons.ImageLoader;

class ConnectionTreeLabelProvider extends TreeLabelProvider
{
    public ConnectionTreeLabelProvider(ConnectionTreeViewer viewer)
    {
        // TreeNode::getName is handed to the superclass as its function on nodes.
        super(viewer, TreeNode::getName);
        this.viewer = viewer;
    }

    final ConnectionTreeViewer viewer;

    @Override
    public String getToolTipText(Object element)
    {
        if (element instanceof ConnectionNode)
        {
            TreeItem item = ((ConnectionNode)element).getItem();
            if (item instanceof Resource)
            {
                Resource resource = (Resource)item;
                // Tooltips come from the viewer's shared provider, so they follow whatever that
                // provider returns for the resource.
                return viewer.tooltipProvider.getTooltip(resource);
            }
        }

        return super.getToolTipText(element);
    }

    @Override
    public Image getImage(Object element)
    {
        if (element instanceof IconNode)
        {
            return ImageLoader.getImage(((IconNode)element).getIcon());
        }
        if (element instanceof ConnectionNode)
        {
            return imageFor((ConnectionNode)element);
        }
        return super.getImage(element);
    }

    /**
     * The icon is chosen by precedence: the group icon first, then the lock icon, then the SQL or
     * plain connection icon.
     */
    private static Image imageFor(ConnectionNode element)
    {
        // determine style for the item

        Color color = ConnectionColor.fromName(element.getConnectionInfo().getColorName()).getColor();
        // colorImage stays null when the color name yields no Color, and the null is passed to
        // overlay as it is.
        Image colorImage = null;
        if (color != null)
        {
            // The swatch is 20 by 16 pixels.
            colorImage = ImageUtils.createColorImage(color, 20, 16);
        }

        if (element.isGroup())
        {
            return ImageUtils.overlay(colorImage, ImageLoader.getImage(IconName.ConnectionManagerTreeGroup));
        }
        if (isReadOnlyLocked(element))
        {
            return ImageUtils.overlay(colorImage, ImageLoader.getImage(IconName.OpenConnectionsTreeConnectionLock));
        }

        // default style

        Image connectionIcon = element instanceof SqlConnectionNode
                ? ImageLoader.getImage(IconName.OpenConnectionsTreeSQLConnection)
                : ImageLoader.getImage(IconName.OpenConnectionsTreeConnection);

        return ImageUtils.overlay(colorImage, connectionIcon);
    }

    /**
     * The lock applies only when the READ_ONLY_LOCK feature is licensed, the node is a Mongo
     * connection and its info is read-only, so read-only SQL connections keep their normal icon.
     */
    private static boolean isReadOnlyLocked(ConnectionNode element)
    {
        return Licensing.hasFeature(Feature.READ_ONLY_LOCK) && element instanceof MongoConnectionNode && element.getConnectionInfo().isReadOnly();
    }

    @Override
    public String getText(Object element)
    {
        if (element instanceof NamedNode)
        {
            return ((NamedNode)element).getName();
        }

        // Elements that are not NamedNode get empty text instead of the superclass's text.
        return "";
    }

}
