/*
 * Wraps a password so that toString, and therefore any log or string concatenation, shows only
 * asterisks.
 */
package t3.utils.credentials.model;

public record Password(String value)
{
    public static boolean isEmpty(Password password)
    {
        return password == null || password.value() == null || password.value().isEmpty();
    }

    @Override
    public String toString()
    {
        return "********";
    }
}
