// Stand-in for the host's shader exception: loading or linking a shader failed; carries the path of the
// resource it came from. Other name pointed here: ResourceException (__/SharedResource).
package __;

import java.io.IOException;

public class ShaderException extends IOException {
    private String path;

    public ShaderException(String message) {
        super(message);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
