package t3.utils;

import java.util.Collection;
import java.util.EnumSet;

/** A licensed feature that a saved tab may need. */
public enum AppFeature
{
    SQL_MIGRATION("SQL migration");

    final String title;

    AppFeature(String title)
    {
        this.title = title;
    }

    public Collection<Edition> getEnablingEditions()
    {
        return EnumSet.of(Edition.ULTIMATE);
    }
}
