/*
 * Holds four shared Guava predicates over entities, built once in the static initializer. Each
 * casts its argument to Entity and delegates to a test: being alive, not being a spectating
 * player, being alive with no rider and no mount, and being a live entity that implements
 * Inventory. The spectator and rider tests consult FlowState.current(); when it returns non-null
 * they skip their checks and give a shortened answer.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Predicate;

import java.lang.invoke.MethodHandles;
import java.util.Objects;
import __.Entity;
import entity.Element;
import game.Player;
import game.Inventory;

public final class EntityFilters
{
    /**
     * Accepts any entity whose isAlive() is true; a null argument fails with NullPointerException
     * inside the lambda.
     */
    public static transient Predicate alive;
    public static transient Predicate notSpectating;
    public static transient Predicate standalone;
    public static transient boolean flag;
    public static transient Predicate inventoryHolder;
    private static transient long key = Bootstrap2.combine(0x9942e63586853976L ^ 0x173063b780fe0f02L, 0xc217e3a34f8bc9fL ^ 0xfbc0ae5921b41dd4L, MethodHandles.lookup().lookupClass()).update(0x149495f7be12cde1L ^ 0x149449f268a1f991L);
    
    /**
     * On the normal path, returns true for every non-player and for players who are not
     * spectators; only a spectating player yields false.
     */
    private static strictfp boolean isNotSpectating(final Entity entity) {
        final long methodKey = EntityFilters.key ^ (0xf4a20192b0392d27L ^ 0xf4a25d248edb08c6L);
        final String[] checks = FlowState.current();
        // With the shortcut taken, this instanceof result is returned as is, so players give true
        // and all other entities give false.
        boolean result = entity instanceof Player;
        // a non-null check result skips straight to the final return
        if (checks == null) {
            if (!result) {
                return true;
            }
            if (EntityFilters.flag) {
                throw null;
            }
            result = ((Player)entity).isSpectator();
            if (EntityFilters.flag) {
                throw null;
            }
            if (!result) {
                return true;
            }
            if (EntityFilters.flag) {
                throw null;
            }
            result = false;
        }
        if (EntityFilters.flag) {
            throw null;
        }
        return result;
    }
    
    static {
        // The predicates are assigned only here, so they stay null until the class initializes.
        // Each lambda casts its argument to Entity, so any other type raises ClassCastException.
        EntityFilters.alive = entity -> ((Entity)entity).isAlive();
        EntityFilters.standalone = entity -> EntityFilters.isStandalone((Entity)entity);
        EntityFilters.inventoryHolder = entity -> EntityFilters.hasInventory((Entity)entity);
        EntityFilters.notSpectating = entity -> EntityFilters.isNotSpectating((Entity)entity);
    }
    
    /**
     * Requires the entity to implement Inventory and to be alive. The type test comes first, so a
     * null entity returns false without any call.
     */
    private static strictfp boolean hasInventory(final Entity entity) {
        final long methodKey = EntityFilters.key ^ (0xbfee4b80c2445f9L ^ 0xbfea0558220e47fL);
        if (!(entity instanceof Inventory)) {
            return false;
        }
        if (!entity.isAlive()) {
            return false;
        }
        if (EntityFilters.flag) {
            throw null;
        }
        if (EntityFilters.flag) {
            throw null;
        }
        return true;
    }
    
    /**
     * Accepts a live entity that neither carries a rider nor rides anything; for example, a live
     * entity with a rider returns false.
     */
    private static strictfp boolean isStandalone(final Entity entity) {
        final long methodKey = EntityFilters.key ^ (0xc14e941359037b2eL ^ 0xc14ea7696bc447a2L);
        final String[] checks = FlowState.current();
        // The variable other holds the entity, then its rider, then its mount. When
        // FlowState.current() is non-null those checks are skipped and other stays the non-null
        // entity, so the method returns false.
        Element other = Objects.requireNonNull(entity);
        if (checks == null) {
            if (!other.isAlive()) {
                return false;
            }
            if (EntityFilters.flag) {
                throw null;
            }
            other = entity.rider;
            if (EntityFilters.flag) {
                throw null;
            }
            if (other != null) {
                return false;
            }
            if (EntityFilters.flag) {
                throw null;
            }
            other = entity.ridingEntity;
            if (EntityFilters.flag) {
                throw null;
            }
        }
        if (other == null) {
            if (EntityFilters.flag) {
                throw null;
            }
            return true;
        }
        return false;
    }
}
