// Stand-in for the marker of a thing that keeps state (core/Composite extends it).
package core;

public interface Stateful {
}
