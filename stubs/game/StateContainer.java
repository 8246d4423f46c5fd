// Stand-in for the host's block state container: the definition of a block's states from its
// properties, with the base state (the first allowed value of each property). Other names
// pointed here: StateDefinition, BlockStateContainer, and per file Descriptor (__/Terrain) and
// State (app/ProtectedValue) where they mean the container.
package game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StateContainer {
    private final Block owner;
    private final List<Property> properties;
    public final BlockState baseState;

    public StateContainer(Block owner, Property... properties) {
        this.owner = owner;
        this.properties = Collections.unmodifiableList(Arrays.asList(properties));
        Map<Property, Comparable> values = new LinkedHashMap<>();
        for (Property property : properties) {
            Iterator it = property.getAllowedValues().iterator();
            values.put(property, it.hasNext() ? (Comparable) it.next() : null);
        }
        this.baseState = new BlockState(owner, values);
    }

    public Block getOwner() {
        return owner;
    }

    public List<Property> getProperties() {
        return properties;
    }

    /** The state with the first allowed value of each property. */
    public BlockState getBaseState() {
        return baseState;
    }

    public BlockState any() {
        return baseState;
    }

    public BlockState baseState() {
        return baseState;
    }

    /** getBaseState under game/EncryptedProvider's name. */
    public BlockState getBaseData() {
        return baseState;
    }

    public BlockState defaults() {
        return baseState;
    }

    /** Every state of the block: one per combination of the properties' allowed values, the base state first
     *  (__/SpawnRule, the ore block, takes the first). */
    public List<BlockState> getValidStates() {
        List<Map<Property, Comparable>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property property : properties) {
            List<Map<Property, Comparable>> next = new ArrayList<>();
            for (Map<Property, Comparable> combination : combinations) {
                for (Object value : property.getAllowedValues()) {
                    Map<Property, Comparable> extended = new LinkedHashMap<>(combination);
                    extended.put(property, (Comparable) value);
                    next.add(extended);
                }
            }
            combinations = next;
        }
        List<BlockState> states = new ArrayList<>();
        for (Map<Property, Comparable> combination : combinations) {
            states.add(new BlockState(owner, combination));
        }
        return states;
    }
}
