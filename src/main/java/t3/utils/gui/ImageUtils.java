/*
 * Draws small images on demand and caches each by a key list, so equal keys share one image, which
 * is disposed when the display is.
 */
package t3.utils.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class ImageUtils
{
    private static final Map<List<Object>, Image> IMAGES = new HashMap<>();

    private ImageUtils()
    {}

    private static Image draw(List<Object> key, int width, int height, Consumer<GC> painter)
    {
        // The painter runs only when the key is new. The image belongs to the cache and is handed
        // to every caller with that key, so callers must not dispose it.
        return IMAGES.computeIfAbsent(key, k ->
        {
            Display display = Display.getCurrent();
            Image image = new Image(display, width, height);
            GC gc = new GC(image);
            painter.accept(gc);
            gc.dispose();
            // This removes the image from the cache before disposing it, so the map never holds a
            // disposed image.
            display.disposeExec(() -> { IMAGES.values().remove(image); image.dispose(); });
            return image;
        });
    }

    public static Image createColorImage(Color color, int width, int height)
    {
        // The key uses the RGB value rather than the Color object, so two colours with equal RGB
        // share one image. For example, red at 16 by 16 is keyed as [RGB(255,0,0), 16, 16].
        return draw(List.of(color.getRGB(), width, height), width, height, gc ->
        {
            gc.setBackground(color);
            gc.fillRectangle(0, 0, width, height);
        });
    }

    public static Image overlay(Image base, Image top)
    {
        // A null base returns top itself, uncached.
        if (base == null)
            return top;
        // The result takes base's size and draws top at the origin, so any part of top beyond
        // base's bounds is cut off.
        return draw(List.of(base, top), base.getBounds().width, base.getBounds().height, gc ->
        {
            gc.drawImage(base, 0, 0);
            gc.drawImage(top, 0, 0);
        });
    }
}
