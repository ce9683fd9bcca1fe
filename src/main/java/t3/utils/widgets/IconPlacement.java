/*
 * An immutable pairing of an image with the top-left point where it is drawn;
 * CollapseToggleMouseListener adds the image's size to that point to hit-test clicks.
 */
package t3.utils.widgets;

import org.eclipse.swt.graphics.Image;

/** An icon and where to draw it. */
final class IconPlacement implements PointLike
{
    private final Image icon;
    private final int x;
    private final int y;

    IconPlacement(Image icon, int x, int y)
    {
        this.icon = icon;
        this.x = x;
        this.y = y;
    }

    Image getIcon()
    {
        return icon;
    }

    int getX()
    {
        return x;
    }

    int getY()
    {
        return y;
    }
}
