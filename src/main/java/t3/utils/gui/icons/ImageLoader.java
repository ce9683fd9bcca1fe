package t3.utils.gui.icons;

import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageResources;

/** Shares one image per icon, disposed with the display. The images are blank placeholders made in code. */
public final class ImageLoader
{
    private ImageLoader()
    {}

    public static Image getImage(IconName name)
    {
        return ImageResources.placeholder(name, 16);
    }
}
