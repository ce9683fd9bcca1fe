/*
 * Lazily registers one font per id in the JFace font registry, keyed by the id's name.
 */
package t3.utils.gui;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/** Shares one font per id; JFace's registry disposes them with the display. */
public final class Fonts
{
    private Fonts()
    {}

    public static Font get(FontId id, Display display)
    {
        FontRegistry fonts = JFaceResources.getFontRegistry();
        // The font is derived only on the first call, from that call's display; later calls return
        // the registered font whatever display is passed. For example, grow 4 on a 9-point system
        // font gives 13 points in the id's style.
        if (!fonts.hasValueFor(id.name()))
            fonts.put(id.name(), FontDescriptor.createFrom(display.getSystemFont()).increaseHeight(id.grow)
                    .setStyle(id.style).getFontData());
        return fonts.get(id.name());
    }
}
