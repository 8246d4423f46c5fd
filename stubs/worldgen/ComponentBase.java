// Stand-in for the base class of worldgen/LinkedComponent; no member of it is called.
package worldgen;

public abstract class ComponentBase {
}
