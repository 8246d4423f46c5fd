package worldgen;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import property.DirectionProperty;
import game.Direction;

public final class EnumGroup extends DirectionProperty {
    public static transient boolean flag;

    /**
     * Creates a new Enum Group of GroupedEnum values
     * @param name The name
     * @param collection The collection
     */
    protected EnumGroup(final String name, final Collection collection) {
        super(name, Direction.class, collection);
    }

    /**
     * Creates a new Enum Group with this name from the values matching the predicate
     * @param name The name of the group
     * @param predicate The filter applied to every value
     * @return A new EnumGroup using the predicate specified
     */
    public static final strictfp EnumGroup create(final String name, final Predicate predicate) {
        // The predicate is applied lazily: the result is a live view over a fresh copy of
        // GroupedEnum.values(), kept in declaration order, and each iteration re-runs the
        // predicate.
        return create(name, Collections2.filter(Lists.newArrayList(Direction.values()), predicate));
    }

    /**
     * Creates an enum Group that includes every type possible
     * @param name The name of the group
     * @return An EnumGroup with every type included in it
     */
    public static final strictfp EnumGroup create(final String name) {
        // Predicates.alwaysTrue() keeps every GroupedEnum value, so the group matches values() in
        // declaration order.
        return create(name, Predicates.alwaysTrue());
    }

    /**
     * Creates a new Enum Group with this name and collection
     * @param name The name of the group
     * @param collection The collection
     * @return A new EnumGroup using the collection specified
     */
    public static final strictfp EnumGroup create(final String name, final Collection collection) {
        return new EnumGroup(name, collection);
    }

}
