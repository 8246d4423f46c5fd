/*
 * A checked exception that carries only a message describing a validation failure.
 */
package __;

public final class ValidationException extends Exception
{

    public ValidationException(final String message)
    {
        super(message);
    }

    public static transient boolean verbose;
}
