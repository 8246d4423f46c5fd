// Stand-in for the marker of a thing that can be reset (core/Composite extends it).
package core;

public interface Resettable {
}
