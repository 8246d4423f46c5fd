// Stand-in for the host's shader exception: loading or linking a shader failed; carries the path of the
// resource it came from. Other name pointed here: ResourceException (__/SharedResource).
package __;

import java.io.IOException;

public class ShaderException extends IOException {
    private String path;

    public ShaderException(String message) {
        super(message);
    }

    /** The exception itself when it is one, else one carrying its message and cause (worldgen/DataTable). */
    public static ShaderException wrap(Exception e) {
        if (e instanceof ShaderException) {
            return (ShaderException) e;
        }
        ShaderException wrapped = new ShaderException(e.getMessage());
        wrapped.initCause(e);
        return wrapped;
    }

    private final java.util.LinkedList<String> context = new java.util.LinkedList<>();

    /** Adds a step of where in the file the fault was found (outermost last added, first in the list). */
    public void addContext(String part) {
        context.addFirst(part);
    }

    public java.util.List<String> getContext() {
        return context;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
