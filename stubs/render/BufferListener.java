// Stand-in for what a render/EncryptedStringBuffer (a shader uniform value) tells when its value has changed
// (the shader manager the value belongs to: worldgen/DataTable implements it).
package render;

public interface BufferListener {
    /** The listener marks itself as needing its values applied again (worldgen/DataTable's form). */
    void markDirty();

    default void onBufferChanged() {
        markDirty();
    }
}
