// PLACEHOLDER: the model that __/ModelRotator queues (named Model there); nothing in the tree says which
// class it is (no member of it is called), so it keeps the name and carries nothing.
package unresolved.modelrotator;

public class Model {
}
