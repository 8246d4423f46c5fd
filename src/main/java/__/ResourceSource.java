/*
 * Contract for a named source exposing validity, an input stream, named resources and
 * configuration properties.
 */
package __;

import java.io.InputStream;
import core.Resource;
import java.util.Properties;

public interface ResourceSource {
    boolean isValid();
    InputStream openStream();
    Resource resource(String name);
    Properties config();
    String name();
}
