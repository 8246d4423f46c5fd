/*
 * Grows a small birch-style tree at a given position. generate picks a random height and checks
 * that the trunk column and the space near the top are free and within heights 0–255. It then
 * requires grass, dirt or farmland underneath, turns that ground to dirt, places birch leaves over
 * the top four layers and finally a birch log column. Leaves and logs only replace blocks whose
 * material is CLEAR or REPLACEABLE.
 */
package feature;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.WorldGenerator;
import world.BlockPos;
import world.MutableBlockPos;
import game.Material;
import game.Block;
import game.AbstractTreeGenerator;
import game.BlockState;
import game.Blocks;
import game.OldLogBlock;
import game.PlanksBlock;
import client.OldLeavesBlock;

public final class Validator extends AbstractTreeGenerator {
  public static transient boolean disabled;
  /**
   * Birch leaves with CHECK_DECAY set to false, assigned in the static block and used for every
   * leaf block.
   */
  private static transient BlockState checkRule;
  private static transient long cipherKey = Bootstrap2.combine(0x9b186459061b8b60L ^ 0xe86df9c0506dd214L,
          0x2e384cf17c96ec78L ^ 0xb80b0c8a633b8f4bL, MethodHandles.lookup().lookupClass())
          .update(0x1ec876329e422068L ^ 0x1ec8360dc3aedc07L);
  /**
   * When true, generate adds nextInt(7) to the height, widening the range from 5–7 to 5–13.
   */
  private transient boolean strict;
  /**
   * Birch log state used for every trunk block.
   */
  private static transient BlockState fallbackRule = Blocks.LOG.getDefaultState()
          .with(OldLogBlock.VARIANT, PlanksBlock.WoodType.BIRCH);

  static {
    checkRule = Blocks.LEAVES.getDefaultState()
            .with(OldLeavesBlock.VARIANT, PlanksBlock.WoodType.BIRCH)
            .with(OldLeavesBlock.CHECK_DECAY, false);
  }

  public Validator(boolean addSubmodules, boolean strict) {
    super(addSubmodules);
    this.strict = strict;
  }

  @Override
  public strictfp boolean generate(final World context, final Random random, final BlockPos cursor) {
    int height = random.nextInt(3) + 5;
    if (strict) {
      if (disabled) {
        throw new NullPointerException();
      }
      height += random.nextInt(7);
    }
    boolean clear = true;
    if (cursor.y() < 1) {
      return false;
    }
    if (disabled) {
      throw new NullPointerException();
    }
    // Rejects trees whose highest checked layer, cursor.y() + height + 1, would pass 256.
    if (cursor.y() + height + 1 > 256) {
      return false;
    }
    if (disabled) {
      throw new NullPointerException();
    }

    // every layer of the column and its surroundings has to be free
    for (int y = cursor.y(); y <= cursor.y() + 1 + height; ++y) {
      // Below the top, only the trunk column itself is checked; the three highest layers (height -
      // 1 to height + 1 above the base) are checked over a 5x5 area.
      int radius = 0;
      if (y == cursor.y()) {
        radius = 0;
      }
      if (y >= cursor.y() + 1 + height - 2) {
        radius = 2;
      }
      if (disabled) {
        throw new NullPointerException();
      }
      // One mutable position is reused for every probe in this layer.
      MutableBlockPos probe = new MutableBlockPos();
      for (int x = cursor.x() - radius; x <= cursor.x() + radius && clear; ++x) {
        if (disabled) {
          throw new NullPointerException();
        }
        for (int z = cursor.z() - radius; z <= cursor.z() + radius && clear; ++z) {
          if (disabled) {
            throw new NullPointerException();
          }
          // Layers outside 0–255 count as blocked.
          if (y >= 0 && y < 256) {
            if (!isBorderClear(context.at(probe.set(x, y, z)).resolve())) {
              clear = false;
            }
          } else {
            clear = false;
          }
          if (disabled) {
            throw new NullPointerException();
          }
        }
      }
    }

    if (!clear) {
      if (disabled) {
        throw new NullPointerException();
      }
      return false;
    }

    Block ground = context.at(cursor.down()).resolve();
    // Only grass, dirt or farmland ground is accepted.
    if (ground != Blocks.GRASS) {
      if (disabled) {
        throw new NullPointerException();
      }
      if (ground != Blocks.DIRT) {
        if (disabled) {
          throw new NullPointerException();
        }
        if (ground != Blocks.FARMLAND) {
          return false;
        }
      }
    }
    // This is one block stricter than the earlier check: with y 250 and height 5, the first check
    // passes (256 is not above 256), but this one returns false.
    if (cursor.y() >= 256 - height - 1) {
      return false;
    }
    if (disabled) {
      throw new NullPointerException();
    }
    // Ground is converted to dirt only after every check has passed, so a rejected site is left
    // unchanged.
    setDirtAt(context, cursor.down());

    // top layers, the corners are left out at random except on the highest layer
    for (int y = cursor.y() - 3 + height; y <= cursor.y() + height; ++y) {
      int dy = y - (cursor.y() + height);
      if (disabled) {
        throw new NullPointerException();
      }
      // Java integer division truncates toward zero, so dy -3 and -2 give spread 2 (5x5), and dy
      // -1 and 0 give spread 1 (3x3).
      int spread = 1 - dy / 2;
      for (int x = cursor.x() - spread; x <= cursor.x() + spread; ++x) {
        int dx = x - cursor.x();
        for (int z = cursor.z() - spread; z <= cursor.z() + spread; ++z) {
          int dz = z - cursor.z();
          // A block is a corner only when both offsets equal spread. A corner is placed when
          // nextInt(2) is nonzero and dy is not 0, so top-layer corners are never placed and lower
          // ones about half the time.
          boolean place = Math.abs(dx) != spread;
          if (!place) {
            place = Math.abs(dz) != spread;
          }
          if (!place) {
            if (disabled) {
              throw new NullPointerException();
            }
            if (random.nextInt(2) != 0) {
              if (disabled) {
                throw new NullPointerException();
              }
              place = dy != 0;
            }
          }
          if (place) {
            BlockPos target = new BlockPos(x, y, z);
            Block element = context.at(target).resolve();
            if (element.type() == Material.CLEAR || element.type() == Material.REPLACEABLE) {
              setBlock(context, target, checkRule);
              if (disabled) {
                throw new NullPointerException();
              }
            } else if (disabled) {
              throw new NullPointerException();
            }
          }
        }
      }
    }

    // the column itself
    for (int dy = 0; dy < height; ++dy) {
      // Logs fill base through base + height - 1, so the top leaf layer at base + height caps the
      // trunk; existing solid blocks are skipped rather than overwritten.
      Block element = context.at(cursor.up(dy)).resolve();
      if (element.type() == Material.CLEAR || element.type() == Material.REPLACEABLE) {
        setBlock(context, cursor.up(dy), fallbackRule);
        if (disabled) {
          throw new NullPointerException();
        }
      } else if (disabled) {
        throw new NullPointerException();
      }
    }
    // Returns true once placement has run, even if some blocks were skipped.
    return true;
  }
}
