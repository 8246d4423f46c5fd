/*
 * Defines a small plant block whose placement test, canBurn, decides where it may stand, and whose
 * growth methods reuse that test. spread counts copies of this block in a box around pos and, if
 * fewer than five turn up, takes a four-step random walk before placing one more copy on the fifth
 * candidate. trySpread tries a huge-mushroom generator for the two mushroom block instances and
 * otherwise writes the given state back. shouldSpread supplies a 40% gate, canSpread always
 * agrees, and isFlammable needs both the superclass check and canBurn. Several branches behave
 * differently when FlowState.current() is not null.
 */
package game;

import __.ToggleProperty$Mode;
import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Random;
import world.BlockPos;

public final class FlammablePlant extends BushBlock implements Growable {
  /**
   * Computed once when the class initialises, from Bootstrap2.combine with this class's lookup
   * class followed by update; each method XORs it with its own constant into a local key.
   */
  private static transient long keySeed = Bootstrap2.combine(0xf199553d6218b198L ^ 0xd6c972a47766ee37L,
      0x8bd0decda073b2fL ^ 0x7d445b780c7704deL, MethodHandles.lookup().lookupClass())
      .update(0x77a9d41ae09a5acbL ^ 0x77a9d2c02629112fL);
  public static transient boolean trapFlag;

  protected FlammablePlant() {
    float rad = 0.2f;
    // With rad 0.2 the bounds run from (0.3, 0, 0.3) to (0.7, 0.4, 0.7), a box 0.4 wide and 0.4
    // tall centred on the block's x and z.
    setBounds(0.5f - rad, 0.0f, 0.5f - rad, 0.5f + rad, (rad * 2.0f), 0.5f + rad);
    // The two constants differ only in the lowest bit, so the XOR is 1 and random ticking is
    // switched on.
    setTickRandomly(((long) 349959186 ^ 349959187) != 0);
  }

  @Override
  public strictfp boolean canSpread(World world, BlockPos pos, BlockState state, boolean allowAdjacent) {
    // The XOR is 1, so this always returns true whatever the arguments.
    return ((long) 42578901 ^ 42578900) != 0;
  }

  @Override
  public strictfp boolean canBurn(World world, BlockPos pos, BlockState state) {
    long key = keySeed ^ (0x8fca4ae7db8bd83cL ^ 0x8fca216e4198c5f9L);
    try {
      // 1174775597 ^ 1174775341 is 256, so heights outside 0 to 255 fail at once; for example y =
      // 256 returns false without reading the world.
      if (pos.getY() < 0 || pos.getY() >= (int) ((long) 1174775597 ^ 1174775341)) {
        return ((long) 230542270 ^ 230542270) != 0;
      }
    } catch (FlowException e) {
      throw passThrough(e);
    }
    if (trapFlag) {
      throw null;
    }
    BlockState belowState = world.getBlockState(pos.down());
    try {
      // Mycelium below, or dirt below with variant UNSET, is checked before the light level.
      if (belowState.getBlock() == Blocks.MYCELIUM) {
        // Each of these XOR pairs gives 1, so every return of this form is true.
        return ((long) -1068436665 ^ -1068436666) != 0;
      }
      if (belowState.getBlock() == Blocks.DIRT) {
        if (trapFlag) {
          throw null;
        }
        if (belowState.getValue(DirtBlock.VARIANT) == ToggleProperty$Mode.UNSET) {
          return ((long) -1068436665 ^ -1068436666) != 0;
        }
        if (trapFlag) {
          throw null;
        }
      }
      // With a light level below 13, a full block below also allows burning.
      if (world.getLight(pos) < (int) ((long) 1565012173 ^ 1565012160)) {
        if (trapFlag) {
          throw null;
        }
        // isSpreadable is the full-block test at the end of this class, so a block below that is
        // not full still fails here even in the dark.
        if (isSpreadable(belowState.getBlock())) {
          return ((long) -1068436665 ^ -1068436666) != 0;
        }
        if (trapFlag) {
          throw null;
        }
      }
    } catch (FlowException e) {
      throw passThrough(e);
    }
    // Everything else, including a full block below at light 13 or more, ends here as false.
    return ((long) -1854490936 ^ -1854490936) != 0;
  }

  @Override
  public strictfp void spread(World world, BlockPos pos, BlockState state, Random random) {
    BlockPos lastPos = pos;
    long key = keySeed ^ (0xa24e1ed75efe71eL ^ 0xa2487db812903f0L);
    // A null result selects the normal path; both loops below change shape when it is not null.
    String[] flags = FlowState.current();
    int remaining;
    try {
      // The bound is 25, so remaining is 0 to 24 and the normal path continues only on a roll of
      // 0, about one call in 25.
      remaining = random.nextInt((int) ((long) -166108575 ^ -166108552));
      if (flags == null && remaining != 0) {
        return;
      }
    } catch (FlowException e) {
      throw passThrough(e);
    }
    if (flags == null) {
      if (trapFlag) {
        throw null;
      }
      // Five is the number of same-block neighbours the loop below may count before spreading is
      // refused.
      remaining = (int) ((long) -2023233531 ^ -2023233536);
    }
    int range = (int) ((long) 959870298 ^ 959870302);
    // The box runs from offset (-4, -1, -4) to (4, 1, 4), which is 9 by 3 by 9, or 243 positions,
    // including pos itself.
    Iterator it = BlockPos.between(
        lastPos.add((int) ((long) 1095300872 ^ -1095300876), (int) ((long) 804546188 ^ -804546189),
            (int) ((long) -1329107017 ^ 1329107019)),
        lastPos.add((int) ((long) -645458419 ^ -645458423), (int) ((long) -1528829374 ^ -1528829373),
            (int) ((long) -662066014 ^ -662066010))).iterator();
    BlockPos target;
    // Stop when too many plants of this kind already grow nearby.
    boolean checkNext = flags == null;
    while (true) {
      if (!checkNext && flags == null) {
        if (trapFlag) {
          throw null;
        }
        target = (BlockPos) it.next();
        // The || short-circuits, so remaining drops only when the block equals this one; the fifth
        // match brings it to 0 and returns, while any other block just moves on to the next
        // position.
        if (world.getBlockState(target).getBlock() != this || --remaining > 0) {
          checkNext = true;
          continue;
        }
        if (trapFlag) {
          throw null;
        }
        return;
      }
      if (it.hasNext()) {
        checkNext = false;
        continue;
      }
      // Running out of positions with fewer than five matches falls through to the random walk.
      break;
    }
    // Each offset is -1, 0 or 1: x and z are nextInt(3) - 1, and y is the difference of two
    // nextInt(2) draws, so y is 0 half the time and -1 or 1 a quarter each.
    target = lastPos.add(random.nextInt((int) ((long) 868506023 ^ 868506020)) - (int) ((long) 1005907105 ^ 1005907104),
        random.nextInt((int) ((long) -87138937 ^ -87138939)) - random.nextInt((int) ((long) 49691999 ^ 49691997)),
        random.nextInt((int) ((long) -956314968 ^ -956314965)) - (int) ((long) 290710068 ^ 290710069));
    int attempts = (int) ((long) 671449150 ^ 671449150);
    boolean checkAttempts = flags == null;
    while (true) {
      boolean free;
      if (checkAttempts) {
        // The walk lasts four steps: attempts 0 to 3 take the step branch, and at 4 the current
        // candidate is tested for placement.
        if (attempts < (int) ((long) 2016297649 ^ 2016297653)) {
          checkAttempts = false;
          continue;
        }
        free = world.isAir(target);
        if (flags == null) {
          if (!free) {
            return;
          }
          if (trapFlag) {
            throw null;
          }
          free = canBurn(world, target, getDefaultState());
          if (trapFlag) {
            throw null;
          }
          if (!free) {
            return;
          }
          if (trapFlag) {
            throw null;
          }
          // Flag 2 is passed; the target has already proved to be air and to pass canBurn.
          world.setBlockState(target, getDefaultState(), (int) ((long) 256249835 ^ 256249833));
          if (trapFlag) {
            throw null;
          }
          return;
        }
      } else {
        free = world.isAir(target);
        if (trapFlag) {
          throw null;
        }
      }
      if (flags == null && free) {
        free = canBurn(world, target, getDefaultState());
        if (trapFlag) {
          throw null;
        }
      }
      // A rejected candidate leaves lastPos unchanged, so the next offset is drawn from the last
      // accepted spot; for example, an accepted step from (10, 64, 10) to (11, 64, 9) becomes the
      // new base.
      if (free) {
        lastPos = target;
      }
      target = lastPos.add(random.nextInt((int) ((long) -1106727386 ^ -1106727387)) - (int) ((long) -1579115768 ^ -1579115767),
          random.nextInt((int) ((long) 2084913959 ^ 2084913957)) - random.nextInt((int) ((long) 1944000173 ^ 1944000175)),
          random.nextInt((int) ((long) 1152772564 ^ 1152772567)) - (int) ((long) -1414404180 ^ -1414404179));
      attempts++;
      checkAttempts = true;
    }
  }

  @Override
  public strictfp boolean shouldSpread(World world, Random random, BlockPos pos, BlockState state) {
    long key = keySeed ^ (0xef07d5b3f8530968L ^ 0xef0791335d3f8586L);
    // nextFloat lies in [0, 1), and the two XOR pairs give 1 and 0, so this is true for draws
    // below 0.4, about 40% of calls.
    return random.nextFloat() < 0.4 ? ((long) -652563462 ^ -652563461) != 0 : ((long) -82122612 ^ -82122612) != 0;
  }

  @Override
  public strictfp boolean isFlammable(World world, BlockPos pos) {
    long key = keySeed ^ (0x974ad324707c1dacL ^ 0x974a94bd6caa47d3L);
    try {
      // Both the superclass answer and canBurn at pos must hold; if either fails, false is
      // returned before the final true.
      if (!super.isFlammable(world, pos)) {
        return ((long) -847412755 ^ -847412755) != 0;
      }
      if (!canBurn(world, pos, getDefaultState())) {
        return ((long) -847412755 ^ -847412755) != 0;
      }
    } catch (FlowException e) {
      throw passThrough(e);
    }
    if (trapFlag) {
      throw null;
    }
    return ((long) -995547407 ^ -995547408) != 0;
  }

  @Override
  public strictfp void randomDisplayTick(World world, Random random, BlockPos pos, BlockState state) {
    // Each display tick attempts growth through trySpread and ignores the boolean it returns.
    trySpread(world, pos, state, random);
  }

  public strictfp boolean trySpread(World world, BlockPos pos, BlockState state, Random random) {
    long key = keySeed ^ (0x52f55966ccf8818L ^ 0x52f464b03c0c62aL);
    world.markDirty(pos);
    WorldGenerator spreader = null;
    // Only these two block instances get a generator; for any other instance spreader stays null
    // and the method goes straight to the state write.
    if (this == Blocks.BROWN_MUSHROOM) {
      spreader = new HugeMushroomGenerator(Blocks.BROWN_MUSHROOM_BLOCK);
      if (trapFlag) {
        throw null;
      }
    } else if (this == Blocks.RED_MUSHROOM) {
      spreader = new HugeMushroomGenerator(Blocks.RED_MUSHROOM_BLOCK);
    }
    try {
      // A successful generation returns true without writing to pos afterwards.
      if (spreader != null && spreader.generate(world, random, pos)) {
        if (trapFlag) {
          throw null;
        }
        return ((long) 994771780 ^ 994771781) != 0;
      }
    } catch (FlowException e) {
      throw passThrough(e);
    }
    // On failure the given state is written back at pos with flag 3 (-689812026 ^ -689812027), and
    // false is returned.
    world.setBlockState(pos, state, (int) ((long) -689812026 ^ -689812027));
    return ((long) -1285074830 ^ -1285074830) != 0;
  }

  @Override
  protected strictfp boolean isSpreadable(Block ground) {
    // canBurn uses this on the block below when the light is under 13.
    return ground.isFullBlock();
  }

  /**
   * Returns its argument unchanged, so callers can write throw passThrough(e) and rethrow the same
   * exception.
   */
  private static final strictfp FlowException passThrough(FlowException e) {
    return e;
  }
}
