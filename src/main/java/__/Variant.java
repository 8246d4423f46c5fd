/*
 * Final class whose only member is a public static boolean flag.
 */
package __;

public final class Variant extends Object {

	public static transient boolean debugFlag;

}
