// Stand-in for the host's shader program: the GL program id and the vertex and fragment shaders
// (__/SharedResource) linked into it, held as given. Other name pointed here: ProgramHandle
// (__/SharedResource).
package __;

public class ShaderProgram {
    private final int programId;
    private final SharedResource vertexShader;
    private final SharedResource fragmentShader;

    public ShaderProgram(int programId, SharedResource vertexShader, SharedResource fragmentShader) {
        this.programId = programId;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public int getProgramId() {
        return programId;
    }

    /** The program id (the name __/SharedResource uses). */
    public int getId() {
        return programId;
    }

    public SharedResource getVertexShader() {
        return vertexShader;
    }

    public SharedResource getFragmentShader() {
        return fragmentShader;
    }
}
