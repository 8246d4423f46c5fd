/*
 * Contract for a resource that reports its name, readiness and owning ResourceOwner.
 */
package __;

public interface NamedResource {
    String getName();

    boolean isReady();

    ResourceOwner getOwner();
}
