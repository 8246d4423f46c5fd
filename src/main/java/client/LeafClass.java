/*
 * A final subclass of BaseClass that adds no members of its own.
 */
package client;

public final class LeafClass extends BaseClass {
}
