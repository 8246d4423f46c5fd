// Stand-in for the interface app/IntPair implements; no member of it is called.
package app;

public interface Indexed {
}
