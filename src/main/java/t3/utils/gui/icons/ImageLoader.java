package t3.utils.gui.icons;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/** Shares one image per icon, disposed with the display. The images are blank placeholders made in code. */
public final class ImageLoader
{
    private static final Map<IconName, Image> IMAGES = new EnumMap<>(IconName.class);

    private ImageLoader()
    {}

    public static Image getImage(IconName name)
    {
        return IMAGES.computeIfAbsent(name, key ->
        {
            Display display = Display.getCurrent();
            ImageData data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
            data.alphaData = new byte[16 * 16];
            Image image = new Image(display, data);
            display.disposeExec(() -> IMAGES.remove(key).dispose());
            return image;
        });
    }
}
