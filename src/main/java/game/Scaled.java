/*
 * Potion effect that lowers a living entity's absorption by 4 times (age + 1) when applied and
 * adds the same amount back on exit; for example, age 1 removes 8 and later restores 8.
 */
package game;

import client.TextureLocation;

public final class Scaled extends Potion
{
  @Override
  public strictfp void enter(final LivingEntity mob, final Attributes context, final int age)
  {
    mob.setAbsorption(mob.getAbsorption() - 4 * (age + 1));
    super.enter(mob, context, age);
  }

  @Override
  public strictfp void exit(final LivingEntity mob, final Attributes context, final int age)
  {
    mob.setAbsorption(mob.getAbsorption() + 4 * (age + 1));
    super.exit(mob, context, age);
  }

  protected Scaled(final int length, final TextureLocation texture, final boolean persistent, final int keys)
  {
    super(length, texture, persistent, keys);
  }

  public static  transient boolean flagSkip;
}
