/*
 * Buffers a chunk's deflated bytes in memory, and on close passes the filled part of the buffer
 * and the chunk's coordinates to the owning SectorFile's write.
 */
package __;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class SectorOutputStream extends ByteArrayOutputStream
{
    transient SectorFile owner;
    private transient int chunkZ;
    private transient int chunkX;
    
    public SectorOutputStream(final SectorFile owner, final int chunkX, final int chunkZ) {
        super(8096);
        this.owner = owner;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }
    
    @Override
    public strictfp void close() throws IOException {
        this.owner.write(this.chunkX, this.chunkZ, this.buf, this.count);
    }
}
