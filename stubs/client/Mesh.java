// Stand-in for the host's mesh type: geometry that a model draws (client/ArrayMesh keeps its vertex,
// normal and texture-coordinate arrays behind it). Plain: no members are called on it.
package client;

public interface Mesh {
}
