/*
 * Decides whether an entity may receive a given armor item. It must be alive, be a living entity
 * and have nothing in the slot that item goes into. After that, a mob qualifies only if it can
 * pick up loot, and an armor stand or player qualifies once those checks pass. The Guava Predicate
 * entry point casts its argument and hands it to accepts. When FlowState.current() is non-null,
 * most checks are skipped and the answer reduces to whether the entity is a Mob.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Predicate;

import java.lang.invoke.MethodHandles;
import java.util.Objects;
import __.Entity;
import game.LivingEntity;
import __.Mob;
import game.Player;
import game.Item;
import game.ArmorStandEntity;

public final class EntityFilters$ArmorFilter implements Predicate
{
    /**
     * Item whose equipment slot is tested; set once by the constructor.
     */
    private transient Item armor;
    private static transient long key = Bootstrap2.combine(0x8d899db5a174024cL ^ 0x80851585e5557a1eL, 0xfce854d0a6968ec4L ^ 0xefdb7142282a7540L, MethodHandles.lookup().lookupClass()).update(0x304993f79f5489b3L ^ 0x3049b47dbc1b3c97L);
    public static transient boolean flag;
    
    @Override
    public strictfp boolean apply(final Object entity) {
        // The cast is unchecked, so a non-Entity argument raises ClassCastException.
        return this.accepts((Entity)entity);
    }
    
    public EntityFilters$ArmorFilter(final Item armor) {
        this.armor = armor;
    }
    
    public strictfp boolean accepts(final Entity entity) {
        final long methodKey = EntityFilters$ArmorFilter.key ^ (0x3bb4b02f113d7af6L ^ 0x3bb4d6f00330b3ecL);
        final String[] checks = FlowState.current();
        // A null entity raises NullPointerException here instead of returning false.
        boolean matches = Objects.requireNonNull(entity).isAlive();
        if (checks == null) {
            if (!matches) {
                if (EntityFilters$ArmorFilter.flag) {
                    throw null;
                }
                return false;
            }
            matches = entity instanceof LivingEntity;
            if (EntityFilters$ArmorFilter.flag) {
                throw null;
            }
        }
        if (!matches) {
            return false;
        }
        // When FlowState.current() is non-null, the LivingEntity test above is skipped, so a live
        // entity that is not living fails this cast.
        final LivingEntity living = (LivingEntity)entity;
        if (checks == null) {
            // the slot for this armor must still be empty
            if (living.getItemInSlot(Mob.slotFor(this.armor)) != null) {
                return false;
            }
            if (EntityFilters$ArmorFilter.flag) {
                throw null;
            }
            if (EntityFilters$ArmorFilter.flag) {
                throw null;
            }
        }
        // Mob is tested before armor stand and player, so a Mob is judged only by its loot pickup
        // setting.
        matches = living instanceof Mob;
        if (checks != null) {
            // On this path the slot and loot checks are bypassed, and only the Mob test is
            // returned.
            return matches;
        }
        if (matches) {
            if (EntityFilters$ArmorFilter.flag) {
                throw null;
            }
            final boolean canPickUp = ((Mob)living).canPickUpLoot();
            if (EntityFilters$ArmorFilter.flag) {
                throw null;
            }
            if (!canPickUp) {
                return false;
            }
            if (EntityFilters$ArmorFilter.flag) {
                throw null;
            }
            if (EntityFilters$ArmorFilter.flag) {
                throw null;
            }
            return true;
        }
        // A living entity that is neither a Mob, an armor stand nor a player is rejected below.
        if (living instanceof ArmorStandEntity) {
            return true;
        }
        if (EntityFilters$ArmorFilter.flag) {
            throw null;
        }
        final boolean isPlayer = living instanceof Player;
        if (EntityFilters$ArmorFilter.flag) {
            throw null;
        }
        if (!isPlayer) {
            return false;
        }
        if (EntityFilters$ArmorFilter.flag) {
            throw null;
        }
        return true;
    }
}
