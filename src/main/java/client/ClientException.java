/*
 * Checked exception that carries only a message string.
 */
package client;

public final class ClientException extends Exception
{
    public static transient boolean flag;

    public ClientException(final String msg) {
        super(msg);
    }
}
