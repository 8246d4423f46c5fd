// Stand-in for the host's village pieces factory: the weighted list of house pieces a village is
// built from, and the steps that add the next house or road piece at a position. The tree does not
// hold it (nor the weights of its houses), so, like the missing stronghold pieces, it places
// nothing: the weighted list is empty and each step adds no piece (null), so a village is its
// centre piece alone. Other names pointed here: per file Pieces (structure/GridStructureGenerator$Start,
// worldgen/StringDecryptor) and Mixer (world/StructurePieces$BasePiece) where they mean this factory.
package game;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;

public final class VillagePieces {
    private VillagePieces() {
    }

    /** The weighted house pieces of a village of the given size: none in the stand-in. */
    public static List weightedList(final Random random, final int size) {
        return Lists.newArrayList();
    }

    /** Adds the road piece that starts at x, y, z facing the given way; the stand-in adds none. */
    public static StructurePiece generateAndAdd(final StructurePiece start, final List pieces, final Random random,
            final int x, final int y, final int z, final Direction facing, final int depth) {
        return null;
    }

    /** generateAndAdd under the name world/StructurePieces$BasePiece calls. */
    public static StructurePiece place(final StructurePiece start, final List pieces, final Random random,
            final int x, final int y, final int z, final Direction facing, final int depth) {
        return generateAndAdd(start, pieces, random, x, y, z, facing, depth);
    }

    /** Adds the house piece that starts at x, y, z facing the given way; the stand-in adds none. */
    public static StructurePiece generateAndAddComponent(final StructurePiece start, final List pieces,
            final Random random, final int x, final int y, final int z, final Direction facing, final int depth) {
        return null;
    }
}
