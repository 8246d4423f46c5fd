/*
 * An unchecked Error with no members beyond those Error provides.
 */
package __;

public final class TamperError extends Error {

}
