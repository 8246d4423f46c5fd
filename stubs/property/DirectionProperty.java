// Stand-in for the host's direction-valued block-state property (an enum property over the
// directions, optionally limited to a plane or a filter). The tree's worldgen/EnumGroup is one (it
// extends this type): create makes it.
package property;

import java.util.Arrays;
import java.util.Collection;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import game.Direction;

public class DirectionProperty extends EnumProperty {
    protected DirectionProperty(String name, Collection values) {
        super(name, Direction.class, values);
    }

    /** The form worldgen/EnumGroup's constructor calls. */
    protected DirectionProperty(String name, Class type, Collection values) {
        super(name, type, values);
    }

    public static DirectionProperty create(String name) {
        return create(name, Predicates.alwaysTrue());
    }

    public static DirectionProperty create(String name, Predicate filter) {
        return create(name, Collections2.filter(Arrays.asList(Direction.values()), filter));
    }

    public static DirectionProperty create(String name, Direction.Plane plane) {
        return create(name, Lists.newArrayList(plane));
    }

    public static DirectionProperty create(String name, Collection values) {
        return worldgen.EnumGroup.create(name, values);
    }
}
