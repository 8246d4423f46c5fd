// Stand-in for the host's reader and converter of chunks saved in the old format, which storage/FolderStorage
// uses to move a world's chunks into region files of the current format: read takes an old chunk's level tag
// (Header holds it), convert writes the chunk into a new level tag with the given biome provider. The old and
// new chunk layouts are the engine's: the stand-in holds the old tag and writes nothing into the new one.
// Other names pointed here: ChunkFormat, ChunkFormat.Header (storage/FolderStorage).
package storage;

import game.BiomeSource;
import tag.CompoundTag;

public final class ChunkFormat {

    private ChunkFormat() {
    }

    public static final class Header {
        private final CompoundTag tag;

        Header(CompoundTag tag) {
            this.tag = tag;
        }
    }

    public static Header read(CompoundTag tag) {
        return new Header(tag);
    }

    public static void convert(Header header, CompoundTag level, BiomeSource biomes) {
    }
}
