// Stand-in for the interface app/TypedSource extends; no member of it is called.
package app;

public interface Accessor {
}
