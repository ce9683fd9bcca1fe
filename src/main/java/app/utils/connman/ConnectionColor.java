/*
 * Colour tags for connections, each mapped to an SWT Color, with NONE mapped to no colour.
 * fromName matches names ignoring case and returns NONE for unknown or null names.
 */
package app.utils.connman;

import org.eclipse.swt.graphics.Color;

public enum ConnectionColor
{
    NONE(null), RED(new Color(220, 60, 60)), GREEN(new Color(60, 170, 80));

    private final Color color;

    ConnectionColor(Color color)
    {
        this.color = color;
    }

    public static ConnectionColor fromName(String name)
    {
        for (ConnectionColor c : values())
            if (c.name().equalsIgnoreCase(name))
                return c;
        return NONE;
    }

    public Color getColor()
    {
        return color;
    }
}
