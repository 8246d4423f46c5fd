package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public final class Mover extends Goal
{
  @Override
  public boolean canUse()
  {
    if (walker.isDone() || walker.target == null)
    {
      return false;
    }
    if (flagSkip)
    {
      throw null;
    }
    Offset position = Locator.find(walker, 5, 4);
    if (position == null)
    {
      return false;
    }
    offsetX = position.x;
    offsetY = position.y;
    offsetZ = position.z;
    return true;
  }

  @Override
  public boolean canContinue()
  {
    if (walker.getRoute().isEmpty() || walker.target == null)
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
    walker.getRoute().move(offsetX, offsetY, offsetZ, speed);
  }

  public Mover(final Walker walker, final double speed)
  {
    this.walker = walker;
    this.speed = speed;
    setPriority(1);
  }

  @Override
  public void tick()
  {
    String[] names = FlowState.current();
    int roll = walker.random().nextInt(50);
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
      if (walker.target instanceof Pursuit)
      {
        int minRange = walker.getMinRange();
        int maxRange = walker.getMaxRange();
        if (maxRange > 0)
        {
          if (flagSkip)
          {
            throw null;
          }
          int next = walker.random().nextInt(maxRange);
          if (flagSkip)
          {
            throw null;
          }
          if (next < minRange)
          {
            if (flagSkip)
            {
              throw null;
            }
            walker.setPursuit((Pursuit)walker.target);
            walker.handler.handle(walker, (byte)7);
            return;
          }
        }
        walker.setCooldown(5);
      }
    }
    else if (roll != 0)
    {
      // With names present the ranges are still queried, then the target is dropped.
      walker.getMinRange();
      walker.getMaxRange();
    }
    walker.target.setOwner(null);
    walker.target = null;
    walker.clearTarget();
    walker.handler.handle(walker, (byte)6);
  }

  public static  transient boolean flagSkip;

  private transient Walker walker;

  private transient double offsetX;

  private transient double offsetY;

  private transient double offsetZ;

  private transient double speed;

  private transient static long key = Bootstrap2.combine(0x76c0688a1f1b7f75L, 0xc97272999682b50bL, MethodHandles.lookup().lookupClass()).update(0x96854f38613dL);
}
