/*
 * A checked exception that carries a message and its cause.
 */
package t3.utils.mapping;

public class MappingParseException extends Exception
{
    public MappingParseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
