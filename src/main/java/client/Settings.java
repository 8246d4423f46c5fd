/*
 * Abstract class whose only member is the static disabled flag.
 */
package client;

public abstract class Settings {

   public static transient boolean disabled;
}
