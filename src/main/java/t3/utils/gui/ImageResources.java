package t3.utils.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/** Shares one image per key, disposed with the display. The pictures are blank placeholders made in code. */
public final class ImageResources
{
    private static final Map<Object, Image> IMAGES = new HashMap<>();

    private ImageResources()
    {}

    /** A placeholder stands in for the picture at the classpath path. */
    public static Image load(String path)
    {
        return placeholder(path, 96);
    }

    public static Image placeholder(Object key, int size)
    {
        return IMAGES.computeIfAbsent(key, k ->
        {
            Display display = Display.getCurrent();
            ImageData data = new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
            data.alphaData = new byte[size * size];
            Image image = new Image(display, data);
            display.disposeExec(() -> IMAGES.remove(k).dispose());
            return image;
        });
    }
}
