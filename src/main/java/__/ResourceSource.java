package __;

import java.io.InputStream;

/**
 * A named source of resources, configuration and a raw stream.
 */
public interface ResourceSource {
    boolean isValid();
    InputStream openStream();
    Resource resource(String name);
    Config config();
    String name();
}
