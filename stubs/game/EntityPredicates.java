// Stand-in for the host's entity predicates (the filters the entity selectors start from).
// Plain: each one tests the one thing its name says. Other name pointed here: Common (__/Selectors,
// where base is the filter of living entities).
package game;

import com.google.common.base.Predicate;

import entity.Element;

public final class EntityPredicates {
    private EntityPredicates() {
    }

    /** Entities that are alive. */
    public static final Predicate<Element> base = entity -> entity != null && entity.isAlive();

    /** Entities that are not spectating players (__/Boat); valid is its name in game/TargetSearch. */
    public static final Predicate<Element> NOT_SPECTATING = entity -> !(entity instanceof Player) || !((Player) entity).isSpectator();
    public static final Predicate<Element> valid = NOT_SPECTATING;
    /** Living entities (game/HopperBlockEntity's item search). */
    public static final Predicate<Element> ALIVE = base;
    /** Living entities that are inventories (game/HopperBlockEntity's container search). */
    public static final Predicate<Element> HAS_INVENTORY = entity -> base.apply(entity) && entity instanceof Inventory;
}
