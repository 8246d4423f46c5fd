/*
 * Defines a thin, floor-level block that emits smoke and sends entities stepping on it to
 * dimension 1. Its shape is a slab one sixteenth of a block tall. It can be placed only in the
 * DOWN direction and only if the superclass also allows it. Each block gets an
 * EndPortalBlockEntity.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import world.BlockPos;

public final class BlockEffect extends ContainerBlock {
  static transient public boolean guardFlag;
  static private transient long key = Bootstrap2.combine(0x165d712a0e5c7391L ^ 0x1d7a401314dbb9deL,
      0x53c4eae645103cf1L ^ 0x2b9f4e37d393c6aeL, MethodHandles.lookup().lookupClass())
      .update(0x5d566834912cbc05L ^ 0x5d5610fbd9dd57dcL);

  @Override
  public strictfp void buildShape(World world, BlockPos info) {
    // Height 0.0625 is one sixteenth of a block, so the shape is a flat layer.
    setShape(0.0F, 0.0F, 0.0F, 1.0F, 0.0625F, 1.0F);
  }

  @Override
  public strictfp Material renderType(World context, BlockPos info) {
    return null;
  }

  @Override
  public strictfp void animateTick(World context, BlockPos info, BlockState pos, Random random) {
    // X and z each land at a random point across the block, and the height is fixed at 0.8 above
    // its base.
    double x = info.getX() + random.nextFloat(),
        y = info.getY() + 0.8f,
        z = info.getZ() + random.nextFloat();
    context.spawn(ParticleType.SMOKE,
        x, y, z,
        0.0, 0.0, 0.0,
        new int[0]);
  }

  @Override
  public strictfp void onStep(World context, BlockPos info, BlockState pos, __.Entity stats) {
    long localKey = key ^ (0x147ee99c209fed42L ^ 0x147eab58f2df20b5L);
    // Entities that are riding or being ridden are skipped, and so are remote-world calls, so only
    // a lone entity on the non-remote world is moved.
    if (stats.ridingEntity != null || stats.riddenByEntity != null)
      ;
    else if (context.isRemote) ;
    else {
      stats.travelToDimension(1);
      if (guardFlag)
        throw null;
    }
  }

  /**
   * Leaves the list and the entity untouched.
   */
  @Override
  public strictfp void onSpawn(World context, BlockPos info, BlockState pos, geometry.BoundingBox hook, List list, __.Entity stats) {
  }

  @Override
  public strictfp boolean canPlace(BlockAccess world, BlockPos info, Direction direction) {
    long localKey = key ^ (0xebe95894ad995796L ^ 0xebe945891f335318L);
    // Any direction other than DOWN is rejected without asking the superclass, and DOWN must still
    // pass its check.
    if (direction != Direction.DOWN)
      return false;
    boolean b = super.canPlace(world, info, direction);
    if (guardFlag)
      throw null;
    return b;
  }

  @Override
  public strictfp int tickDelay(Random random) {
    return 0;
  }

  @Override
  public strictfp boolean isRandomTickable() {return false;}

  @Override
  public strictfp boolean hasComparatorOutput() {return false;}

  @Override
  public strictfp PushReaction pushReaction(BlockPos pos) {
    return PushReaction.NORMAL;
  }

  @Override
  public strictfp TileEntity createBlockEntity(World context, int code) {
    return new EndPortalBlockEntity();
  }

  protected BlockEffect(Material state) {
    super(state);
    this.setHardness(1.0F);
  }
}
