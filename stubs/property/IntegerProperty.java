// Stand-in for the host's integer block-state property (the values min..max). Other name pointed
// here: IntProperty.
package property;

import java.util.Collection;

import com.google.common.collect.ImmutableSet;

public class IntegerProperty extends AbstractProperty {
    private final ImmutableSet<Integer> values;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        ImmutableSet.Builder<Integer> builder = ImmutableSet.builder();
        for (int i = min; i <= max; i++) {
            builder.add(i);
        }
        this.values = builder.build();
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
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
