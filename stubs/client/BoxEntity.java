// Stand-in for an entity kind that client/EntityEsp passes over while its second toggle (off by default) is off (the module's
// setting names are hidden, and the tree names the kind nowhere else). Plain: a marker; no class of the
// tree is marked with it.
package client;

public interface BoxEntity {
}
