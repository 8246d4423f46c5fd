// Stand-in for the host's enchantment helper: the level of an enchantment on the items an entity
// holds or wears, read from each stack's "enchantments" list (entries id and lvl, as game.ItemStack
// keeps them). Plain: it reads and adds up those levels. Other names pointed here: ModifierHelper and
// Armor (game/LivingEntity), EnchantmentLevels (client/Feature).
package game;

import __.Enchantment;
import entity.Element;
import tag.CompoundTag;
import tag.TagList;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        if (enchantment == null || stack == null || !stack.isItemEnchanted()) {
            return 0;
        }
        TagList list = stack.getTagCompound().getList("enchantments", 10);
        for (int i = 0; i < list.tagCount(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (entry.getShort("id") == enchantment.effectId) {
                return entry.getShort("lvl");
            }
        }
        return 0;
    }

    // The highest level of the enchantment among the stacks.
    public static int getMaxEnchantmentLevel(Enchantment enchantment, ItemStack[] stacks) {
        int max = 0;
        if (stacks != null) {
            for (ItemStack stack : stacks) {
                max = Math.max(max, getEnchantmentLevel(enchantment, stack));
            }
        }
        return max;
    }

    // The protection the stacks' enchantments give against the damage source, added up.
    public static int getEnchantmentModifierDamage(ItemStack[] stacks, DamageSource source) {
        int total = 0;
        if (stacks != null) {
            for (ItemStack stack : stacks) {
                if (stack == null || !stack.isItemEnchanted()) {
                    continue;
                }
                TagList list = stack.getTagCompound().getList("enchantments", 10);
                for (int i = 0; i < list.tagCount(); i++) {
                    CompoundTag entry = list.getCompound(i);
                    Enchantment enchantment = Enchantment.byId(entry.getShort("id"));
                    if (enchantment != null) {
                        total += enchantment.count(entry.getShort("lvl"), source);
                    }
                }
            }
        }
        return total;
    }

    // The respiration level on what the entity wears.
    public static int getRespiration(Element entity) {
        return getMaxEnchantmentLevel(Enchantment.RESPIRATION, entity.getEquipment());
    }

    // The looting level of the entity's held item.
    public static int getLootingModifier(LivingEntity entity) {
        return getEnchantmentLevel(Enchantment.LOOTING, entity.getHeldItem());
    }

    // Whether the entity's held item has silk touch, and its fortune level.
    public static boolean getSilkTouchModifier(LivingEntity entity) {
        return getEnchantmentLevel(Enchantment.SILK_TOUCH, entity.getHeldItem()) > 0;
    }

    public static int getFortuneModifier(LivingEntity entity) {
        return getEnchantmentLevel(Enchantment.FORTUNE, entity.getHeldItem());
    }

    // The knockback and fire aspect levels of the entity's held item.
    public static int getKnockbackModifier(LivingEntity entity) {
        return getEnchantmentLevel(Enchantment.KNOCKBACK, entity.getHeldItem());
    }

    public static int getFireAspectModifier(LivingEntity entity) {
        return getEnchantmentLevel(Enchantment.FIRE_ASPECT, entity.getHeldItem());
    }

    // The extra damage the stack's enchantments deal to a creature of the attribute, added up.
    public static float getModifierForCreature(ItemStack stack, CreatureAttribute attribute) {
        float total = 0.0F;
        if (stack == null || !stack.isItemEnchanted()) {
            return total;
        }
        TagList list = stack.getTagCompound().getList("enchantments", 10);
        for (int i = 0; i < list.tagCount(); i++) {
            CompoundTag entry = list.getCompound(i);
            Enchantment enchantment = Enchantment.byId(entry.getShort("id"));
            if (enchantment != null) {
                total += enchantment.measure(entry.getShort("lvl"), attribute);
            }
        }
        return total;
    }

    // The depth strider level on what the entity wears (its speed in water).
    public static int getWaterSpeedModifier(Element entity) {
        return getMaxEnchantmentLevel(Enchantment.DEPTH_STRIDER, entity.getEquipment());
    }

    // The knockback an explosion gives the entity: the stand-in's armour takes none off.
    public static double getKnockback(Element entity, double knockback) {
        return knockback;
    }

    // A stack the entity holds or wears that carries the enchantment (null when none does).
    public static ItemStack getEnchantedItem(Enchantment enchantment, Element entity) {
        ItemStack[] stacks = entity.getEquipment();
        if (stacks != null) {
            for (ItemStack stack : stacks) {
                if (getEnchantmentLevel(enchantment, stack) > 0) {
                    return stack;
                }
            }
        }
        return null;
    }

    // The enchantment hooks of a hit: each enchantment the target holds or wears is told that the
    // attacker hurt it, and each the attacker holds or wears that it damaged the target.
    public static void applyEnchantments(LivingEntity attacker, __.Entity target) {
        if (target instanceof LivingEntity) {
            for (ItemStack stack : orNone(target.getEquipment())) {
                forEachEnchantment(stack, (enchantment, level) -> enchantment.onUserHurt((LivingEntity) target, attacker, level));
            }
        }
        if (attacker != null) {
            for (ItemStack stack : orNone(attacker.getEquipment())) {
                forEachEnchantment(stack, (enchantment, level) -> enchantment.onEntityDamaged(attacker, target, level));
            }
        }
    }

    private static ItemStack[] orNone(ItemStack[] stacks) {
        return stacks != null ? stacks : new ItemStack[0];
    }

    private static void forEachEnchantment(ItemStack stack, java.util.function.ObjIntConsumer<Enchantment> action) {
        if (stack == null || !stack.isItemEnchanted()) {
            return;
        }
        TagList list = stack.getTagCompound().getList("enchantments", 10);
        for (int i = 0; i < list.tagCount(); i++) {
            CompoundTag entry = list.getCompound(i);
            Enchantment enchantment = Enchantment.byId(entry.getShort("id"));
            if (enchantment != null) {
                action.accept(enchantment, entry.getShort("lvl"));
            }
        }
    }

    // The level of the enchantment with the id on the stack (client/Feature's form).
    public static int levelOf(int enchantmentId, ItemStack stack) {
        return getEnchantmentLevel(Enchantment.byId(enchantmentId), stack);
    }

    // Enchants the stack at random up to the given level (client/Sampler's form, there named
    // ItemRandomizer). Plain: the host's enchantment tables are not rebuilt, so it adds none and
    // returns the stack as it is.
    public static ItemStack apply(java.util.Random random, ItemStack stack, int level) {
        return stack;
    }

    /** The enchantments on the stack, id to level (client/ItemTabScreen). */
    public static java.util.Map<Integer, Integer> getEnchantments(ItemStack stack) {
        java.util.Map<Integer, Integer> enchantments = new java.util.LinkedHashMap<>();
        if (stack == null || !stack.isItemEnchanted()) {
            return enchantments;
        }
        TagList list = stack.getTagCompound().getList("enchantments", 10);
        for (int i = 0; i < list.tagCount(); i++) {
            CompoundTag entry = list.getCompound(i);
            enchantments.put((int) entry.getShort("id"), (int) entry.getShort("lvl"));
        }
        return enchantments;
    }
}
