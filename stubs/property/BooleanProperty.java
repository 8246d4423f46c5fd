// Stand-in for the host's boolean block-state property. Other names pointed here: PropertyBool,
// BoolProperty, and per file PropertyKey (game/Flag, __/Wanderer) and IndexedProperty (__/Terrain)
// where they mean a boolean property.
package property;

import java.util.Collection;

import com.google.common.collect.ImmutableSet;

public class BooleanProperty extends AbstractProperty {
    private final ImmutableSet<Boolean> values = ImmutableSet.of(Boolean.TRUE, Boolean.FALSE);

    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    public static BooleanProperty of(String name) {
        return create(name);
    }

    @Override
    public Collection keyOf() {
        return values;
    }

    @Override
    public String keyOf(Comparable value) {
        return value.toString();
    }
}
