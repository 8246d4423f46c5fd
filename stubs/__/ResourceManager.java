// Stand-in for the host engine's resource manager: the resource domains it serves, and the
// resource (or every pack's resource) at a location.
package __;

import client.TextureLocation;
import core.Resource;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface ResourceManager {
    Set<String> getNamespaces();

    Resource getResource(TextureLocation location) throws IOException;

    List<Resource> getAllResources(TextureLocation location) throws IOException;

    default Set<String> getDomains() {
        return getNamespaces();
    }
}
