// Stand-in for the host engine's loaded resource (a resource manager's entry): its stream, its pack's
// name, and its metadata sections. getInputStream, hasMetadata and getMetadata are the names the
// callers use for getSource, hasStream and get.
package core;

import java.io.InputStream;

public interface Resource {
    /** The metadata section of the given name, or null. */
    Object get(String section);

    /** The name of the pack the resource comes from. */
    String getName();

    InputStream getSource();

    /** Whether the resource has metadata. */
    boolean hasStream();

    /** The resource's location. */
    Object getPack();

    default InputStream getInputStream() {
        return getSource();
    }

    /** The resource's stream (the name __/SharedResource uses). */
    default InputStream openStream() {
        return getSource();
    }

    default boolean hasMetadata() {
        return hasStream();
    }

    default Object getMetadata(String section) {
        return get(section);
    }
}
