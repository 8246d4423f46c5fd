// PLACEHOLDER: the type of a field that game/AbstractActor (a piece of the host's living entity) names
// Origin and never uses; nothing in the tree says which class it is (no caller, no member called), so
// it keeps the name and carries nothing.
package unresolved.abstractactor;

public class Origin {
}
