/*
 * Marker interface joining Stateful and Resettable and adding one constant flag.
 */
package core;

public interface Composite extends Stateful, Resettable {
   boolean ASSERTIONS_DISABLED = false;
}
