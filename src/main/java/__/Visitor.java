/*
 * A Listener that also receives Doll instances through visit.
 */
package __;

public interface Visitor extends Listener {
    void visit(Doll doll);
}
