/*
 * Goal for a horse that is ridden but not tame. canUse asks RandomPositions for a target and
 * stores its coordinates, start sends the navigator there at the stored speed, and canContinue
 * holds while a path exists and a rider remains. On each tick there is a one-in-fifty chance that
 * a player rider tames the horse, with odds of temper out of max temper. Otherwise the horse's
 * temper grows by 5 and the rider is thrown off.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import __.RandomPositions;
import __.Vec3;

public final class Mover extends Goal
{
  @Override
  public boolean canUse()
  {
    if (walker.isTame() || walker.riddenByEntity == null)
    {
      return false;
    }
    if (flagSkip)
    {
      throw null;
    }
    Vec3 position = RandomPositions.find(walker, 5, 4);
    if (position == null)
    {
      return false;
    }
    // The coordinates are kept for start, so canUse must succeed before start runs.
    offsetX = position.x;
    offsetY = position.y;
    offsetZ = position.z;
    return true;
  }

  @Override
  public boolean canContinue()
  {
    if (walker.getNavigator().noPath() || walker.riddenByEntity == null)
    {
      return false;
    }
    if (flagSkip)
    {
      throw null;
    }
    return true;
  }

  @Override
  public void start()
  {
    walker.getNavigator().tryMoveToXYZ(offsetX, offsetY, offsetZ, speed);
  }

  public Mover(final HorseEntity walker, final double speed)
  {
    this.walker = walker;
    this.speed = speed;
    setPriority(1);
  }

  @Override
  public void tick()
  {
    String[] names = FlowState.current();
    // roll lies in 0 to 49, and only 0 lets the taming and dismount branch run when names is null.
    int roll = walker.getRandom().nextInt(50);
    if (names == null)
    {
      if (roll != 0)
      {
        return;
      }
      if (flagSkip)
      {
        throw null;
      }
      if (walker.riddenByEntity instanceof Player)
      {
        int minRange = walker.getTemper();
        int maxRange = walker.getMaxTemper();
        // nextInt needs a positive bound and throws IllegalArgumentException otherwise. So a max
        // temper of 0 skips the roll and goes straight to raising temper.
        if (maxRange > 0)
        {
          if (flagSkip)
          {
            throw null;
          }
          int next = walker.getRandom().nextInt(maxRange);
          if (flagSkip)
          {
            throw null;
          }
          // next is uniform over 0 to maxRange-1, so taming succeeds with chance temper/maxTemper;
          // for example, temper 30 and max 100 gives 30 percent.
          if (next < minRange)
          {
            if (flagSkip)
            {
              throw null;
            }
            walker.setTamedBy((Player)walker.riddenByEntity);
            walker.world.setEntityState(walker, (byte)7);
            // Returning here skips the dismount below, so a horse that has just been tamed keeps
            // its rider.
            return;
          }
        }
        // A failed attempt raises the temper, so later attempts are more likely to succeed.
        // Control then falls through to the dismount.
        walker.increaseTemper(5);
      }
    }
    else if (roll != 0)
    {
      // With names present the ranges are still queried, then the target is dropped.
      walker.getTemper();
      walker.getMaxTemper();
    }
    // This runs when roll was 0 and no taming happened, and also whenever names is non-null. The
    // rider is unmounted and the field cleared, so canContinue then returns false.
    walker.riddenByEntity.mountEntity(null);
    walker.riddenByEntity = null;
    walker.makeHorseRearWithSound();
    walker.world.setEntityState(walker, (byte)6);
  }

  public static  transient boolean flagSkip;

  private transient HorseEntity walker;

  private transient double offsetX;

  private transient double offsetY;

  private transient double offsetZ;

  private transient double speed;

  private transient static long key = Bootstrap2.combine(0x76c0688a1f1b7f75L, 0xc97272999682b50bL, MethodHandles.lookup().lookupClass()).update(0x96854f38613dL);
}
