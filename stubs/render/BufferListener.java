// Stand-in for what a render/EncryptedStringBuffer (a shader uniform value) tells when its value has changed.
package render;

public interface BufferListener {
    void onBufferChanged();
}
