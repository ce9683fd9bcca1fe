package app.utils.connman;

import org.eclipse.swt.graphics.Color;

/** The colour a connection is marked with in the trees. */
public enum ConnectionColor
{
    NONE(null), RED(new Color(220, 60, 60)), GREEN(new Color(60, 170, 80)), BLUE(new Color(60, 110, 220));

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
