package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

public final class Placer extends BlockItem {
  public static transient boolean guard;
  private transient Block host;
  private static transient long cipherKey = Bootstrap2.combine(0x7cba85049fb2744eL ^ 0x296fa24cd1fb0620L,
    0x2a2c59f4cbb0e685L ^ 0xdedb6d1694dc4c10L, MethodHandles.lookup().lookupClass())
    .update(0x767f28f1b70957c4L ^ 0x767fa4d8382dc899L);
  private transient Block block;

  /**
   * Replaces a block of type block whose property equals target with host's default state, keeping
   * that property value.
   */
  private strictfp boolean placeAt(
    final ItemStack cursor, final World source, final BlockPos pos, final Object target) {
    long key = this.cipherKey ^ (0xe0296dccc22590d3L ^ 0xe02951f62ad5711eL);
    var state = source.stateAt(pos);

    if (state.getBlock() == block) {
      var value = state.get(block.property());
      if (value == target) {
        var newState = host.defaultState().with(
          block.property(),
          value);
        // a blocked or failed placement still counts as handled
        if (!source.canSet(host.computeState(source, pos, newState))
          || !source.setState(pos, newState, 3)) {
          return true;
        }
        if (guard) throw null;

        source.playSoundEffect(
          pos.x() + 0.5f, pos.y() + 0.5f, pos.z() + 0.5f,
          host.soundType.getPlaceSound(),
          (host.soundType.getVolume() + 1) / 2f,
          host.soundType.getPitch() * 0.8f);

        // Only a completed replacement uses up one of the cursor's remaining placements.
        cursor.stackSize -= 1;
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
  public strictfp boolean place(final ItemStack cursor, final Player filter, final World source, final BlockPos pos, final Direction face, final float x, final float y, final float z) {
    long key = this.cipherKey ^ (0x585f74be09de33b1L ^ 0x585f1b0dd7d3d192L);
    // with names present the filter is skipped and intermediate results are returned as they are
    var names = FlowState.current();
    // With no placements left, this returns before the filter is consulted.
    if (cursor.stackSize == 0) {
      if (names == null && guard) throw null;
      return false;
    }
    if (names == null) {
      boolean allowed = filter.canPlayerEdit(pos.offset(face), face, cursor);
      if (guard) throw null;
      if (!allowed) return false;
    }

    var targetIn = block.resolve(cursor);
    var state = source.stateAt(pos);

    if (state.getBlock() == block) {
      var prop = block.property();
      var target = state.get(prop);
      var half = state.get(SlabBlock.HALF);
      // Face and kind must agree: FIRST needs ALPHA and SECOND needs BETA, and the property must
      // equal targetIn. With names present, only FIRST with BETA matches and the property is not
      // compared.
      boolean matches = names != null
        ? face == Direction.UP && half == SlabBlock.Half.TOP
        : (face == Direction.UP && half == SlabBlock.Half.BOTTOM || face == Direction.DOWN && half == SlabBlock.Half.TOP)
          && target == targetIn;

      if (matches) {
        var newState = host.defaultState()
          .with(prop, target);

        boolean done = source.canSet(host.computeState(source, pos, newState));
        if (names != null) return done;
        if (!done) return true;
        if (guard) throw null;
        done = source.setState(pos, newState, 3);
        if (names != null) return done;
        if (!done) return true;
        if (guard) throw null;

        source.playSoundEffect(
          pos.x() + 0.5f, pos.y() + 0.5f, pos.z() + 0.5f,
          host.soundType.getPlaceSound(),
          (host.soundType.getVolume() + 1) / 2f,
          host.soundType.getPitch() * 0.8f);

        cursor.stackSize -= 1;
        if (guard) throw null;
        return true;
      }
    }

    // If the clicked block does not match, the neighbour on the clicked face is tried next.
    boolean placed = placeAt(cursor, source, pos.offset(face), targetIn);
    if (placed || names != null) return placed;
    if (guard) throw null;
    return super.place(cursor, filter, source, pos, face, x, y, z);
  }

  @Override
  public strictfp String getUnlocalizedName(final ItemStack cursor) {
    return block.nameOf(cursor.getMetadata());
  }

  public Placer(
    final Block config, final Block block, final Block host) {
    super(config);
    this.block = block;
    this.host = host;
    setMaxDamage(0);
    setHasSubtypes(true);
  }

  private static final strictfp FlowException unwrap(final FlowException failure) {
    return failure;
  }

  @Override
  public strictfp boolean place(final World source, final BlockPos pos, final Direction face, final Player filter, final ItemStack cursor) {
    long key = this.cipherKey ^ (0x201cf1aa22b91f24L ^ 0x201cf7a243fec3fbL);
    var p = pos;
    var prop = block.property();
    var targetIn = block.resolve(cursor);
    var state = source.stateAt(pos);
    if (state.getBlock() == block) {
      boolean leftover = state.get(SlabBlock.HALF) == SlabBlock.Half.TOP;
      // Returns true where the clicked block already matches in kind and property.
      if ((face == Direction.UP && !leftover || face == Direction.DOWN && leftover) && targetIn == state.get(prop)) {
        return true;
      }
    }
    var state2 = source.stateAt(pos.offset(face));
    // A neighbour on that face already holding targetIn also returns true without calling super.
    if (state2.getBlock() == block && targetIn == state2.get(prop)) {
      return true;
    }
    return super.place(source, p, face, filter, cursor);
  }
}
