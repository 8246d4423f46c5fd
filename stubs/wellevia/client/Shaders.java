// Stand-in for the graphics add-on's shader pipeline: whether shaders run, the colour an entity is
// tinted with, the eyes pass, the light levels blocks are shaded with on each side, and the shader packs
// to choose from (listed from the shaderpacks folder; choosing one loads nothing). No shader
// pack here: shaders are off, the passes do nothing and the values are held as set. Other names
// pointed here: ShaderPipeline (game/EyesLayer), ShaderAttributes (wellevia/client/VertexWriter),
// ShaderPacks (wellevia/client/ShaderPackList), UniformRegistry and ShaderManager (wellevia/client
// IntUniform, Uniform4f: the program and uniform names held as set), ShaderState (wellevia/client/
// ShadowFrustum: the shadow pass matrices, held as set).
package wellevia.client;

import client.GameClient;

import java.io.File;
import java.util.ArrayList;

public final class Shaders {
    public static boolean shadersOn;
    public static float blockLightLevel05 = 0.5F;
    public static float blockLightLevel06 = 0.6F;
    public static float blockLightLevel08 = 0.8F;
    private static float[] entityColor = new float[4];
    private static boolean inEyesPass;

    /** The vertex attribute locations of the shader program's extra inputs (none bound here). */
    public static int entityAttrib;
    public static int midTexCoordAttrib;
    public static int tangentAttrib;

    private Shaders() {
    }

    // ---- the shadow pass: its projection and model-view matrices, the direction of the light ----

    public static float[] projection = new float[16];
    public static float[] modelView = new float[16];
    public static float[] shadowLightVector = new float[4];

    // ---- uniforms: the program last named after a uniform was set, the uniform names set ----

    private static int usedProgram;
    private static final java.util.Set<String> uniformNames = new java.util.HashSet<String>();

    public static void useProgram(int program) {
        usedProgram = program;
    }

    public static int getUsedProgram() {
        return usedProgram;
    }

    public static void registerNames(String name) {
        uniformNames.add(name);
    }

    // ---- shader packs: the two reserved names, the chosen pack, the packs to choose from ----

    /** The name that stands for no shader pack. */
    public static final String disabledPackName = "(none)";

    /** The name of the built-in pack. */
    public static final String builtinPackName = "(built-in)";

    /** The name of the chosen pack. */
    public static String currentPackName = disabledPackName;

    /** The packs to choose from: the two reserved names, then the folders and zips in shaderpacks. */
    public static ArrayList listPackNames() {
        ArrayList names = new ArrayList();
        names.add(disabledPackName);
        names.add(builtinPackName);
        GameClient client = GameClient.getInstance();
        File[] files = client == null || client.dataDir == null ? null
                : new File(client.dataDir, "shaderpacks").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() || file.getName().toLowerCase().endsWith(".zip")) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    public static void setCurrentPack(String name) {
        currentPackName = name;
    }

    /** Loads the chosen pack: no shader pack is run here, so there is nothing to load. */
    public static void applyCurrentPack() {
    }

    public static boolean isShaders() {
        return shadersOn;
    }

    /** isShaders under the name worldgen/Quad calls. */
    public static boolean flag() {
        return isShaders();
    }

    /** Whether shaders run (the name __/ShaderPipeline calls it by). */
    public static boolean isEnabled() {
        return shadersOn;
    }

    public static void setEntityColor(float red, float green, float blue, float alpha) {
        entityColor = new float[] {red, green, blue, alpha};
    }

    public static float[] getEntityColor() {
        return entityColor;
    }

    // The eyes pass (glowing eyes drawn over a model): begun and ended around it.
    public static void beginSpiderEyes() {
        inEyesPass = true;
    }

    public static void endSpiderEyes() {
        inEyesPass = false;
    }

    public static void beginEyes() {
        beginSpiderEyes();
    }

    public static void endEyes() {
        endSpiderEyes();
    }

    public static boolean isEyesPass() {
        return inEyesPass;
    }
}
