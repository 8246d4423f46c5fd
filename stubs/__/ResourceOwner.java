// Stand-in for the owner of a named resource (the value __/NamedResource.getOwner() gives; no member called).
package __;

public interface ResourceOwner {
}
