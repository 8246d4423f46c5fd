// Stand-in for a graphics add-on class under its obfuscated name: the hook client/VboRenderContainer calls
// while a shader pack runs, in place of its plain vertex array pointers for a chunk's vertex buffer. No
// shader pack runs here: it does nothing.
package wellevia.client;

public final class trolmoment9482 {
    private trolmoment9482() {
    }

    /** Sets the vertex arrays of the bound chunk buffer for the shader pipeline (client/VboRenderContainer). */
    public static void trolmoment8734() {
    }
}
