/*
 * Builds a five-block cubic corner piece that turns to one side, and links one piece off that
 * side. create sizes and validates the box. addChildren and generate both choose the side from the
 * facing, so the branch they request and the wall they open agree: any facing other than NORTH or
 * EAST uses the right branch and the wall at x=4, and otherwise the left branch and the wall at
 * x=0.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.World;
import game.Blocks;
import game.Direction;
import __.BoundingBox;
import game.StructurePiece;

public class DungeonPieces$Turn extends StructurePieces$Piece
{
  public static transient boolean halted;
  private static transient long seed = Bootstrap2.combine(0xd45bfbe4839adfe7L ^ 0x68e915c5183fea3L,
      0x817dad774e214937L ^ 0x2bff5547cd2a9451L, MethodHandles.lookup().lookupClass())
      .update(0xd03ba81393580852L ^ 0xd03b14646cc8569eL);

  public DungeonPieces$Turn() {}

  /**
   * Drawing the entrance kind here means boxes rejected in create draw nothing from the random
   * source.
   */
  public DungeonPieces$Turn(int paramInt, Random paramRandom, BoundingBox paramTerrainGenSettings, Direction paramChunkPrimerMagic) {
    super(paramInt);
    this.facing = paramChunkPrimerMagic;
    this.kind = randomEntrance(paramRandom);
    this.boundingBox = paramTerrainGenSettings;
  }

  @Override
  public strictfp void addChildren(StructurePiece paramComponent, List paramList, Random paramRandom)
  {
    long key = seed ^ (0xfc60046c8326860dL ^ 0xfc600407fefb0bd0L);
    StructurePieces$Start start = (StructurePieces$Start)paramComponent;

    // the branch side depends on the facing of this piece
    if ((facing != Direction.NORTH) && (facing != Direction.EAST)) {
      if (halted) throw null;
      addBranchRight(start, paramList, paramRandom, 1, 1);
      if (halted) throw null;
      return;
    }
    addBranchLeft(start, paramList, paramRandom, 1, 1);
  }

  @Override
  public strictfp boolean generate(World paramGenerationContext, Random paramRandom, BoundingBox paramTerrainGenSettings)
  {
    long key = seed ^ (0x1c610688b19d4205L ^ 0x1c610c782fa50d37L);
    String[] markers = FlowState.current();

    // When FlowState.current() is non-null, the obstruction check is skipped and the piece is
    // always built.
    if ((markers == null) && (isObstructed(paramGenerationContext, paramTerrainGenSettings))) {
      if (halted) throw null;
      return false;
    }
    // The shell spans 0..4 on every axis, matching the 5x5x5 box from create, with the entrance at
    // the front wall z=0.
    fillWithRandomBlocks(paramGenerationContext, paramTerrainGenSettings, 0, 0, 0, 4, 4, 4, true, paramRandom, StructurePieces.blockSelector());
    placeEntrance(paramGenerationContext, paramRandom, paramTerrainGenSettings, kind, 1, 1, 0);
    // open the side wall that matches the branch side chosen in addBranches
    if ((markers == null) && (facing != Direction.NORTH) && (facing != Direction.EAST)) {
      if (halted) throw null;
      fillWithBlocks(paramGenerationContext, paramTerrainGenSettings, 4, 1, 1, 4, 3, 3, Blocks.HOLLOW.getDefaultState(), Blocks.HOLLOW.getDefaultState(), false);
    } else {
      if ((markers == null) && halted) throw null;
      // This branch also runs whenever markers is non-null, so in that case the x=0 wall is opened
      // regardless of facing.
      fillWithBlocks(paramGenerationContext, paramTerrainGenSettings, 0, 1, 1, 0, 3, 3, Blocks.HOLLOW.getDefaultState(), Blocks.HOLLOW.getDefaultState(), false);
    }
    return true;
  }

  public static final strictfp DungeonPieces$Turn create(List paramList, Random paramRandom, int paramInt1, int paramInt2, int paramInt3, Direction paramChunkPrimerMagic, int paramInt4)
  {
    long key = seed ^ (0xe8cdcdf95a2dcb0cL ^ 0xe8cdd9980ceb0053L);
    // The box is a 5x5x5 cube offset (-1,-1,0) from the given point and rotated by the facing.
    BoundingBox localTerrainGenSettings = BoundingBox.forPiece(paramInt1, paramInt2, paramInt3, -1, -1, 0, 5, 5, 5, paramChunkPrimerMagic);
    // Returns null when the box is invalid or overlaps any piece in the list, so the caller can
    // try something else.
    if ((!isBoxValid(localTerrainGenSettings)) || (StructurePiece.findIntersecting(paramList, localTerrainGenSettings) != null)) {
      return null;
    }
    if (halted) throw null;
    DungeonPieces$Turn piece = new DungeonPieces$Turn(paramInt4, paramRandom, localTerrainGenSettings, paramChunkPrimerMagic);
    if (halted) throw null;
    return piece;
  }
}
