// Stand-in for the host's resource metadata section: one parsed section of a resource's metadata
// JSON (animation, texture, pack, language ...). A marker type; each section class holds its own values.
package core;

public interface MetadataSection {
}
