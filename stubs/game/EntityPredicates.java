// Stand-in for the host's entity predicates (the filters the entity selectors start from).
// Plain: each one tests the one thing its name says. Other name pointed here: Common (__/Selectors,
// where base is the filter of living entities). The filters are the tree's own client/EntityFilters
// (alive, notSpectating, inventoryHolder); the names here hand them on.
package game;

import com.google.common.base.Predicate;

import client.EntityFilters;
import entity.Element;

public final class EntityPredicates {
    private EntityPredicates() {
    }

    /** Entities that are alive. */
    public static final Predicate<Element> base = EntityFilters.alive;

    /** Entities that are not spectating players (__/Boat); valid is its name in game/TargetSearch. */
    public static final Predicate<Element> NOT_SPECTATING = EntityFilters.notSpectating;
    public static final Predicate<Element> valid = NOT_SPECTATING;
    /** Living entities (game/HopperBlockEntity's item search). */
    public static final Predicate<Element> ALIVE = base;
    /** Living entities that are inventories (game/HopperBlockEntity's container search). */
    public static final Predicate<Element> HAS_INVENTORY = EntityFilters.inventoryHolder;
}
