package t3.utils;

import java.util.Collection;

public final class NameUtils
{
    private NameUtils()
    {}

    // The name itself while it is free, else the name with the first number that makes it so: "a (2)".
    public static String makeUnique(String name, Collection<String> existing)
    {
        String unique = name;
        for (int i = 2; existing.contains(unique); i++)
            unique = name + " (" + i + ")";
        return unique;
    }
}
