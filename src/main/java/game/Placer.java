package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

public final class Placer extends BlockItem {
  public static transient boolean guard;
  private transient Block doubleSlab;
  private static transient long cipherKey = Bootstrap2.combine(0x7cba85049fb2744eL ^ 0x296fa24cd1fb0620L,
    0x2a2c59f4cbb0e685L ^ 0xdedb6d1694dc4c10L, MethodHandles.lookup().lookupClass())
    .update(0x767f28f1b70957c4L ^ 0x767fa4d8382dc899L);
  private transient Block block;

  /**
   * Replaces a block of type block whose property equals variant with the double slab's default
   * state, keeping that property value.
   */
  private strictfp boolean placeAt(
    final ItemStack stack, final World world, final BlockPos pos, final Object variant) {
    long key = this.cipherKey ^ (0xe0296dccc22590d3L ^ 0xe02951f62ad5711eL);
    var state = world.stateAt(pos);

    if (state.getBlock() == block) {
      var value = state.get(block.property());
      if (value == variant) {
        var newState = doubleSlab.defaultState().with(
          block.property(),
          value);
        // a blocked or failed placement still counts as handled
        if (!world.canSet(doubleSlab.computeState(world, pos, newState))
          || !world.setState(pos, newState, 3)) {
          return true;
        }
        if (guard) throw null;

        world.playSoundEffect(
          pos.x() + 0.5f, pos.y() + 0.5f, pos.z() + 0.5f,
          doubleSlab.soundType.getPlaceSound(),
          (doubleSlab.soundType.getVolume() + 1) / 2f,
          doubleSlab.soundType.getPitch() * 0.8f);

        // Only a completed replacement uses up one of the stack's remaining placements.
        stack.stackSize -= 1;
        if (guard) throw null;
        return true;
      }
    }

    return false;
  }

  @Override
  public strictfp int transform(final int i) {
    return i;
  }

  @Override
  public strictfp boolean place(final ItemStack stack, final Player player, final World world, final BlockPos pos, final Direction face, final float x, final float y, final float z) {
    long key = this.cipherKey ^ (0x585f74be09de33b1L ^ 0x585f1b0dd7d3d192L);
    // with names present the player's edit check is skipped and intermediate results are returned as they are
    var names = FlowState.current();
    // With no placements left, this returns before the player's edit check.
    if (stack.stackSize == 0) {
      if (names == null && guard) throw null;
      return false;
    }
    if (names == null) {
      boolean allowed = player.canPlayerEdit(pos.offset(face), face, stack);
      if (guard) throw null;
      if (!allowed) return false;
    }

    var variant = block.resolve(stack);
    var state = world.stateAt(pos);

    if (state.getBlock() == block) {
      var prop = block.property();
      var clickedVariant = state.get(prop);
      var half = state.get(SlabBlock.HALF);
      // Face and half must agree: UP needs BOTTOM and DOWN needs TOP, and the property must
      // equal the stack's variant. With names present, only UP with TOP matches and the property is not
      // compared.
      boolean matches = names != null
        ? face == Direction.UP && half == SlabBlock.Half.TOP
        : (face == Direction.UP && half == SlabBlock.Half.BOTTOM || face == Direction.DOWN && half == SlabBlock.Half.TOP)
          && clickedVariant == variant;

      if (matches) {
        var newState = doubleSlab.defaultState()
          .with(prop, clickedVariant);

        boolean done = world.canSet(doubleSlab.computeState(world, pos, newState));
        if (names != null) return done;
        if (!done) return true;
        if (guard) throw null;
        done = world.setState(pos, newState, 3);
        if (names != null) return done;
        if (!done) return true;
        if (guard) throw null;

        world.playSoundEffect(
          pos.x() + 0.5f, pos.y() + 0.5f, pos.z() + 0.5f,
          doubleSlab.soundType.getPlaceSound(),
          (doubleSlab.soundType.getVolume() + 1) / 2f,
          doubleSlab.soundType.getPitch() * 0.8f);

        stack.stackSize -= 1;
        if (guard) throw null;
        return true;
      }
    }

    // If the clicked block does not match, the neighbour on the clicked face is tried next.
    boolean handled = placeAt(stack, world, pos.offset(face), variant);
    if (handled || names != null) return handled;
    if (guard) throw null;
    return super.place(stack, player, world, pos, face, x, y, z);
  }

  @Override
  public strictfp String getUnlocalizedName(final ItemStack stack) {
    return block.nameOf(stack.getMetadata());
  }

  public Placer(
    final Block config, final Block block, final Block doubleSlab) {
    super(config);
    this.block = block;
    this.doubleSlab = doubleSlab;
    setMaxDamage(0);
    setHasSubtypes(true);
  }

  private static final strictfp FlowException unwrap(final FlowException failure) {
    return failure;
  }

  @Override
  public strictfp boolean place(final World world, final BlockPos pos, final Direction face, final Player player, final ItemStack stack) {
    long key = this.cipherKey ^ (0x201cf1aa22b91f24L ^ 0x201cf7a243fec3fbL);
    var prop = block.property();
    var variant = block.resolve(stack);
    var state = world.stateAt(pos);
    if (state.getBlock() == block) {
      boolean topHalf = state.get(SlabBlock.HALF) == SlabBlock.Half.TOP;
      // Returns true where the clicked block already matches in kind and property.
      if ((face == Direction.UP && !topHalf || face == Direction.DOWN && topHalf) && variant == state.get(prop)) {
        return true;
      }
    }
    var neighbourState = world.stateAt(pos.offset(face));
    // A neighbour on that face already holding the variant also returns true without calling super.
    if (neighbourState.getBlock() == block && variant == neighbourState.get(prop)) {
      return true;
    }
    return super.place(world, pos, face, player, stack);
  }
}
