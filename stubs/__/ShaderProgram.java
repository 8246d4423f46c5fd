// Stand-in for the host's shader program type, in the forms its users call: the GL program id
// (getProgramId, getId), the vertex and fragment shaders linked into it (__/SharedResource) and its
// uniforms by name. The shader program itself is the tree's worldgen/DataTable, which implements this:
// its getVersion is the program id, getNameRef/getLabelRef the two shaders (vertex and fragment, in the
// order it reads them and __/ShaderLinkHelper names them in its link warning), getNodeOrRoot the uniform
// of a name (render/EncryptedStringBuffer; the default uniform worldgen.Decoder when it has none), markDirty
// what a uniform of it calls (onBufferChanged) when its value changed.
// Other names pointed here: ProgramHandle (__/SharedResource), BufferListener (render/EncryptedStringBuffer).
package __;

import render.EncryptedStringBuffer;

public interface ShaderProgram {
    int getVersion();

    SharedResource getNameRef();

    SharedResource getLabelRef();

    EncryptedStringBuffer getNodeOrRoot(String name);

    /** The program marks itself as needing its uniforms applied again (worldgen/DataTable's form). */
    void markDirty();

    /** What a uniform of the program (render/EncryptedStringBuffer) tells when its value changed. */
    default void onBufferChanged() {
        markDirty();
    }

    default int getProgramId() {
        return getVersion();
    }

    /** The program id (the name __/SharedResource uses). */
    default int getId() {
        return getVersion();
    }

    default SharedResource getVertexShader() {
        return getNameRef();
    }

    default SharedResource getFragmentShader() {
        return getLabelRef();
    }

    /** The uniform of the name (client/PostShaderRenderer sets one on each pass). */
    default EncryptedStringBuffer getUniform(String name) {
        return getNodeOrRoot(name);
    }
}
