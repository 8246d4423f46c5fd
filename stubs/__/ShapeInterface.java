// Stand-in for the super-interface of __/Transform (written Shape there; __.Shape is a village piece
// class); no member of it is called.
package __;

public interface ShapeInterface {
}
