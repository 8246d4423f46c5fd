// Stand-in for the host's shader link helper: the one helper that makes GL programs for the shader
// managers (worldgen/DataTable, which reaches it as Tracker.instance()), links a manager's program and
// deletes it. Plain: it makes the program (GL); linking and deleting a manager's program are not rebuilt.
package render;

public class ShaderLinker {
    private static final ShaderLinker INSTANCE = new ShaderLinker();

    public static ShaderLinker instance() {
        return INSTANCE;
    }

    /** A new GL program id. */
    public int getVersion() {
        return GlHelper.createProgram();
    }

    /** Links the manager's program (not rebuilt: nothing is linked). */
    public void register(Object manager) {
    }

    /** Deletes the manager's program (not rebuilt: nothing is deleted). */
    public void unregister(Object manager) {
    }
}
