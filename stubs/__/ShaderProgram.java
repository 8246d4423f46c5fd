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

    // ---- the program's uniforms by name (client/PostShaderRenderer sets one on each pass) ----

    private final java.util.Map<String, Uniform> uniforms = new java.util.HashMap<>();

    /** The uniform of the name (made on first ask; it holds the value set). */
    public Uniform getUniform(String name) {
        return uniforms.computeIfAbsent(name, Uniform::new);
    }

    /** A uniform of the program: its name and the value last set (uploaded to GL by nothing here). */
    public static final class Uniform {
        private final String name;
        private float value;

        public Uniform(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void set(float value) {
            this.value = value;
        }

        public float get() {
            return value;
        }
    }
}
