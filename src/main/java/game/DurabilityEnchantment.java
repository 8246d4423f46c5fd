/*
 * Defines a three-level enchantment for breakable items with a linear cost curve. Its static check
 * preventsDamage returns true from a random roll weighted by the slot value, and armor first has a
 * 60% chance of an immediate false.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import __.Enchantment;
import __.EnchantmentType;
import client.TextureLocation;

public final class DurabilityEnchantment extends Enchantment
{
  public static transient boolean guard;
  private static transient long key = Bootstrap2.combine(0xe4539bc28daee223L ^ 0x85e92c2782841d83L,
      0x626e19857aaa49baL ^ 0x33ad85b3e869be94L, MethodHandles.lookup().lookupClass())
      .update(0x67ec5df9c39af06cL ^ 0x67ec548c41697711L);

  public DurabilityEnchantment(int id, TextureLocation profile, int cost)
  {
    super(id, profile, cost, EnchantmentType.BREAKABLE);
    setName("durability");
  }
  
  @Override
  public int getMaxCost(int level)
  {
    // Built on the superclass's getMinCost, not the override below, plus a flat 50.
    return super.getMinCost(level) + 50;
  }
  
  @Override
  public int getMinCost(int level)
  {
    // Level 1 costs 5 and each further level adds 8, so level 3 gives 5 + 2 * 8 = 21.
    return 5 + (level - 1) * 8;
  }
  
  @Override
  public int getMaxLevel()
  {
    return 3;
  }
  
  public static final boolean preventsDamage(ItemStack entry, int slot, Random random)
  {
    String[] flags = FlowState.current();
    boolean armor = entry.getItem() instanceof ArmorItem;
    // A non-null FlowState array skips every roll: the answer is just whether the item is armor.
    if (flags != null) {
      return armor;
    }
    if (armor) {
      if (guard) {
        throw null;
      }
      // armor only keeps its durability 40% of the time before the level roll
      if (random.nextFloat() < 0.6F) {
        return false;
      }
    }
    // nextInt(slot + 1) is uniform over 0..slot and only 0 gives false, so true has chance
    // slot/(slot+1). Slot 3 gives 3/4, or 0.4 * 3/4 = 0.3 for armor, and slot 0 always gives
    // false.
    int roll = random.nextInt(slot + 1);
    if (guard) {
      throw null;
    }
    return roll > 0;
  }
  
  @Override
  public boolean canApply(ItemStack entry)
  {
    // Any damageable item is accepted even where the superclass check would refuse it.
    if ((entry.isDamageable()) || (super.canApply(entry))) {
      return true;
    }
    if (guard) {
      throw null;
    }
    return false;
  }
}
