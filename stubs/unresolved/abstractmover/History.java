// PLACEHOLDER: the type of a field that game/AbstractMover (a piece of the host's living entity) names
// History and never uses; nothing in the tree says which class it is (no caller, no member called), so
// it keeps the name and carries nothing.
package unresolved.abstractmover;

public class History {
}
