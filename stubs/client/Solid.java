// Stand-in for an entity kind that client/OutlineRenderer draws while its glow toggle is on (one of four kinds: Wire, Solid, Ghost, Tinted). The module's setting
// names are hidden and the file calls no member of the kind, so the tree does not tell which entities
// it means. Plain: a marker; no class of the tree is marked with it (PLACEHOLDER).
package client;

public interface Solid {
}
