// Stand-in for the graphics add-on's shader pack interface: a pack (a folder, a zip, the built-in one, or
// none) has a name, opens its files by path, tells whether a path exists in it and is closed when done.
// The project's packs name the same step in more than one way (getResourceAsStream or open,
// resourceExists or exists, close, reset or load); each name hands over to the next, so a pack
// overrides one of them. Other names pointed here: ResourceLoader (wellevia/client/ResourceSource),
// ResourceSource (wellevia/client/EmptyResourceSource, FileResourceSource, ZipResourceSource).
package wellevia.client;

import java.io.InputStream;

public interface ShaderPack {
    String getName();

    default InputStream getResourceAsStream(String path) {
        return open(path);
    }

    default InputStream open(String path) {
        return getResourceAsStream(path);
    }

    default boolean resourceExists(String path) {
        return exists(path);
    }

    default boolean exists(String path) {
        return resourceExists(path);
    }

    default void close() {
        reset();
    }

    default void reset() {
        load();
    }

    default void load() {
        close();
    }
}
