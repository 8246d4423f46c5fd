/*
 * An unchecked exception that Catalog.find throws when a key has no entry.
 */
package client;

public final class MissingKeyException extends RuntimeException
{

    public static transient boolean debugFlag;
}
