// Stand-in for the host's GL memory helper: direct buffers in native byte order.
package render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferAllocator {
    private BufferAllocator() {
    }

    public static ByteBuffer createByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public static FloatBuffer createFloatBuffer(int size) {
        return createByteBuffer(size << 2).asFloatBuffer();
    }

    public static FloatBuffer createBuffer(int size) {
        return createFloatBuffer(size);
    }
}
