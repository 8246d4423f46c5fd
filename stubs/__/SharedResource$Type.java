// Stand-in for the host's shader type of the shader loader (__/SharedResource): its label, the file suffix
// of its sources, the GL shader type it is created with, and the shaders of that type loaded so far (by name).
package __;

import java.util.HashMap;
import java.util.Map;

public class SharedResource$Type {
    private final String label;
    // The two types worldgen/DataTable loads its program's shaders as (NAME, LABEL there). PLACEHOLDERS:
    // their labels, file suffixes and GL types only outside knowledge could tell; label = the name.
    public static final SharedResource$Type NAME = new SharedResource$Type("name", "", 0);
    public static final SharedResource$Type LABEL = new SharedResource$Type("label", "", 0);

    private final String suffix;
    private final int mode;
    private final Map<String, SharedResource> loaded = new HashMap<>();

    public SharedResource$Type(String label, String suffix, int mode) {
        this.label = label;
        this.suffix = suffix;
        this.mode = mode;
    }

    public String getLabel() {
        return label;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getMode() {
        return mode;
    }

    public Map<String, SharedResource> getLoaded() {
        return loaded;
    }
}
