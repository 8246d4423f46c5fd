/*
 * Builds a nine-by-five-by-eleven dungeon room, split by an inner wall with two doorways, and
 * links it to one piece straight ahead. create sizes the box from a start point and a facing, and
 * rejects it when it is invalid or overlaps a piece already in the list. The constructor then
 * records the facing, a random entrance kind and the box. addChildren extends the structure
 * forward, and generate lays out the blocks inside the box.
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

public final class DungeonPieces$CellRoom extends StructurePieces$Piece
{
  public static transient boolean halted;
  private static transient long seed = Bootstrap2.combine(0x3a9c83899692caedL ^ 0x31b5bdb18a341dbaL,
      0x1bbbddc6882dadf9L ^ 0x776e518957e6b3cbL, MethodHandles.lookup().lookupClass())
      .update(0xf9e5fb7d482edac9L ^ 0xf9e5ff191e1252b6L);

  /**
   * Returns false and builds nothing when the box is obstructed; when FlowState.current() is
   * non-null it returns the obstruction result itself and places no blocks.
   */
  @Override
  public strictfp boolean generate(World paramGenerationContext, Random paramRandom, BoundingBox paramTerrainGenSettings) {
    long key = seed ^ (0x79e6b4b253394374L ^ 0x79e6ea2ebdb6c35eL);
    String[] markers = FlowState.current();

    boolean bool = isObstructed(paramGenerationContext, paramTerrainGenSettings); if (markers != null) { return bool; } if (bool) {
      if (halted)
        throw null; return false;
    }
    // The outer shell spans local x 0..8, y 0..4 and z 0..10, which matches the 9x5x11 size passed
    // to BoundingBox.forPiece in create.
    fillWithRandomBlocks(paramGenerationContext, paramTerrainGenSettings, 0, 0, 0, 8, 4, 10, true, paramRandom, StructurePieces.blockSelector());
    // The entrance sits in the front wall at z=0, so it faces the piece this room was attached to.
    placeEntrance(paramGenerationContext, paramRandom, paramTerrainGenSettings, kind, 1, 1, 0);
    // Opens a 3x3 gap in the back wall at z=10 across x 1..3, on the near side of the inner wall
    // at x=4.
    fillWithBlocks(paramGenerationContext, paramTerrainGenSettings, 1, 1, 10, 3, 3, 10, Blocks.HOLLOW.getDefaultState(), Blocks.HOLLOW.getDefaultState(), false);
    // Together with the next three fills and the partition fill below, this builds the inner wall
    // at x=4 along the depth, leaving gaps at z=2 and z=8 for the doors.
    fillWithRandomBlocks(paramGenerationContext, paramTerrainGenSettings, 4, 1, 1, 4, 3, 1, false, paramRandom, StructurePieces.blockSelector());
    fillWithRandomBlocks(paramGenerationContext, paramTerrainGenSettings, 4, 1, 3, 4, 3, 3, false, paramRandom, StructurePieces.blockSelector());
    fillWithRandomBlocks(paramGenerationContext, paramTerrainGenSettings, 4, 1, 7, 4, 3, 7, false, paramRandom, StructurePieces.blockSelector());
    fillWithRandomBlocks(paramGenerationContext, paramTerrainGenSettings, 4, 1, 9, 4, 3, 9, false, paramRandom, StructurePieces.blockSelector());
    fillWithBlocks(paramGenerationContext, paramTerrainGenSettings, 4, 1, 4, 4, 3, 6, Blocks.PARTITION.getDefaultState(), Blocks.PARTITION.getDefaultState(), false);
    // A short partition from x=5 to 7 at z=5 splits the space beyond the inner wall into two
    // cells, one behind each door.
    fillWithBlocks(paramGenerationContext, paramTerrainGenSettings, 5, 1, 5, 7, 3, 5, Blocks.PARTITION.getDefaultState(), Blocks.PARTITION.getDefaultState(), false);

    // Closes the top of each doorway at y=3, above the two-block-tall door.
    setBlockState(paramGenerationContext, Blocks.PARTITION.getDefaultState(), 4, 3, 2, paramTerrainGenSettings);
    setBlockState(paramGenerationContext, Blocks.PARTITION.getDefaultState(), 4, 3, 8, paramTerrainGenSettings);

    // each door takes two blocks; the upper one uses the rotated metadata plus 8
    setBlockState(paramGenerationContext, Blocks.DOOR.stateFromMeta(rotatedMeta(Blocks.DOOR, 3)), 4, 1, 2, paramTerrainGenSettings);
    setBlockState(paramGenerationContext, Blocks.DOOR.stateFromMeta(rotatedMeta(Blocks.DOOR, 3) + 8), 4, 2, 2, paramTerrainGenSettings);
    setBlockState(paramGenerationContext, Blocks.DOOR.stateFromMeta(rotatedMeta(Blocks.DOOR, 3)), 4, 1, 8, paramTerrainGenSettings);
    setBlockState(paramGenerationContext, Blocks.DOOR.stateFromMeta(rotatedMeta(Blocks.DOOR, 3) + 8), 4, 2, 8, paramTerrainGenSettings);
    return true;
  }

  /**
   * The entrance kind is drawn from the random source only here, so positions that create rejects
   * never consume a random value for it.
   */
  public DungeonPieces$CellRoom(int paramInt, Random paramRandom, BoundingBox paramTerrainGenSettings, Direction paramChunkPrimerMagic) {
    super(paramInt);
    this.facing = paramChunkPrimerMagic;
    this.kind = randomEntrance(paramRandom);
    this.boundingBox = paramTerrainGenSettings;
  }

  @Override
  public strictfp void addChildren(StructurePiece paramComponent, List paramList, Random paramRandom)
  {
    StructurePieces$Start start = (StructurePieces$Start)paramComponent;
    // Requests at most one piece ahead, passing the same 1,1 offsets that generate uses to place
    // the entrance.
    addBranchAhead(start, paramList, paramRandom, 1, 1);
  }

  public static final strictfp DungeonPieces$CellRoom create(List paramList, Random paramRandom, int paramInt1, int paramInt2, int paramInt3, Direction paramChunkPrimerMagic, int paramInt4)
  {
    long key = seed ^ (0x46add08ae58ded51L ^ 0x46adb0546b084febL);
    // The box is nine wide, five high and eleven deep, starting at offset (-1,-1,0) from the given
    // point before the facing rotates it.
    BoundingBox localTerrainGenSettings = BoundingBox.forPiece(paramInt1, paramInt2, paramInt3, -1, -1, 0, 9, 5, 11, paramChunkPrimerMagic);
    // A box that fails isBoxValid or hits any listed piece yields null, and nothing is
    // constructed.
    if ((!isBoxValid(localTerrainGenSettings)) || (StructurePiece.findIntersecting(paramList, localTerrainGenSettings) != null)) {
      return null;
    }
    if (halted)
      throw null;
    DungeonPieces$CellRoom piece = new DungeonPieces$CellRoom(paramInt4, paramRandom, localTerrainGenSettings, paramChunkPrimerMagic);
    if (halted)
      throw null;
    return piece;
  }

  public DungeonPieces$CellRoom() {}
}
