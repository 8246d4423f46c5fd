// Stand-in for the host's stronghold start piece: the first staircase of a stronghold, which keeps
// the pieces still to be expanded (children), every piece placed so far (results), the weight entry
// of the last piece chosen (target) and the portal room once one is placed (biome). Other names
// pointed here: per file Piece and StructurePieces$StartPiece where they mean the stronghold start.
package structure;

import game.StructurePiece;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;

public class StructurePieces$Start extends StructurePieces$Staircase {
    public StructurePieces$PieceWeight target;
    public StructurePiece biome;
    public List children = Lists.newArrayList();
    public List results = Lists.newArrayList();

    public StructurePieces$Start() {
    }

    public StructurePieces$Start(final int depth, final Random random, final int x, final int z) {
        super(depth, random, x, z);
    }
}
