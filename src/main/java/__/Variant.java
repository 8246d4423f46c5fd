package __;

/**
 * Adds only a flag; all behaviour comes from Parent.
 */
public final class Variant extends Parent {

	public static transient boolean debugFlag;

}
