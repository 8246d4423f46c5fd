// Stand-in for the host's block state: one block with one value for each property of its state
// definition. Immutable: with(...) returns the state with one value changed. The project's files
// read and change values under several names (getValue, get; withProperty, with, setValue,
// withValue); each name is here and does the same thing. Other names pointed here: IBlockState,
// BlockStateData, IdentifiedBlockState (wellevia/client/VertexWriter), and per file State,
// EntityData, Values and Chunk (__/DecoratedBlock) where they mean a block state.
package game;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BlockState {
    private final Block block;
    private final Map<Property, Comparable> values;

    public BlockState(Block block, Map<Property, Comparable> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** For the project's own state base (__/AbstractStateHolder): no block, no values. */
    protected BlockState() {
        this.block = null;
        this.values = Collections.emptyMap();
    }

    public static BlockState of(Block block) {
        return block.getDefaultState();
    }

    public static BlockState fromId(int id) {
        return Block.getStateById(id);
    }

    /** getBlock under tracking/TrackedCell's name. */
    public Block getStatus() {
        return getBlock();
    }

    public Block getBlock() {
        return block;
    }

    /** getBlock under __/MoveToTargetGoal's name. */
    public Block getPathType() {
        return getBlock();
    }

    public Block block() {
        return block;
    }

    public Block getOwner() {
        return block;
    }

    public Block resolve() {
        return block;
    }

    public Block getKind() {
        return block;
    }

    public BlockState getState() {
        return this;
    }

    /** The id of this state's block (wellevia/client/VertexWriter reads it from the state). */
    public int getBlockId() {
        return Block.getIdFromBlock(block);
    }

    /** This state's metadata in its block. */
    public int getMetadata() {
        return block.getMetaFromState(this);
    }

    public float getHardness(World world, world.BlockPos pos) {
        return block.getBlockHardness(world, pos);
    }

    public boolean hasBlockEntity() {
        return block.hasTileEntity();
    }

    public Material getMaterial() {
        return block.getMaterial();
    }

    public Material kind() {
        return block.getMaterial();
    }

    /** Whether the block's material is solid (__/Placer). */
    public boolean isSolid() {
        return block.getMaterial().isSolid();
    }

    public Collection<Property> getPropertyNames() {
        return values.keySet();
    }

    public Map<Property, Comparable> getProperties() {
        return values;
    }

    /** getProperties under the name __/AbstractStateHolder uses. */
    public Map<Property, Comparable> properties() {
        return getProperties();
    }

    /** getProperties under the name __/StringDecryptor3 uses. */
    public Map<Property, Comparable> values() {
        return getProperties();
    }

    @SuppressWarnings("unchecked")
    public <V extends Comparable> V getValue(Property property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (V) values.get(property);
    }

    public <V extends Comparable> V get(Property property) {
        return getValue(property);
    }

    /** getValue under game/EncryptedProvider's name. */
    public <V extends Comparable> V read(Property property) {
        return getValue(property);
    }

    public <V extends Comparable> V getProperty(Property property) {
        return getValue(property);
    }

    /** The value of an integer property (the layered blocks read their height this way). */
    public int getHeight(Property property) {
        Integer value = getValue(property);
        return value;
    }

    public BlockState withProperty(Property property, Comparable value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property, Comparable> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public BlockState with(Property property, Comparable value) {
        return withProperty(property, value);
    }

    /** withProperty under game/EncryptedProvider's name. */
    public BlockState write(Property property, Comparable value) {
        return withProperty(property, value);
    }

    /** withProperty under __/BandedLayer's name. */
    public BlockState pick(Property property, Comparable value) {
        return withProperty(property, value);
    }

    /** with, for the callers that pass the value as an Object (__/ConnectingBlock): the value is a Comparable. */
    public BlockState with(Property property, Object value) {
        return withProperty(property, (Comparable) value);
    }

    /** withProperty under game/Mob's name. */
    public BlockState apply(Property property, Comparable value) {
        return withProperty(property, value);
    }

    public BlockState setValue(Property property, Comparable value) {
        return withProperty(property, value);
    }

    public BlockState withValue(Property property, Comparable value) {
        return withProperty(property, value);
    }

    public BlockState put(Property property, Comparable value) {
        return withProperty(property, value);
    }

    public BlockState set(Property property, Comparable value) {
        return withProperty(property, value);
    }

    /** The state with the property's next allowed value (after the last, the first). */
    public BlockState cycleProperty(Property property) {
        Comparable current = getValue(property);
        Iterator it = property.getAllowedValues().iterator();
        Comparable first = null;
        while (it.hasNext()) {
            Comparable value = (Comparable) it.next();
            if (first == null) {
                first = value;
            }
            if (value.equals(current)) {
                return withProperty(property, it.hasNext() ? (Comparable) it.next() : first);
            }
        }
        return withProperty(property, first);
    }

    public BlockState cycle(Property property) {
        return cycleProperty(property);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState && ((BlockState) o).block == block && ((BlockState) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }

    /** The lifetime a particle of this state takes (__/ParticleQuad); none set: 0. */
    public int lifetime;

    /** The colour the state's block tints its texture with (Block.getRenderColor under __/ParticleQuad's name). */
    public int getLightValue(BlockState state) {
        return getBlock().getRenderColor(state);
    }

    /** The colour the state's block tints with at the point (Block.colorMultiplier under __/ParticleQuad's name). */
    public int getBrightness(BlockAccess world, __.Vec3 pos) {
        return getBlock().colorMultiplier(world, new world.BlockPos(pos.x, pos.y, pos.z), 0);
    }

    /** getBlock under __/Mutator's name. */
    public Block getType() {
        return getBlock();
    }

    /** getBlock under __/RandomStrollGoal's name. */
    public Block getShape() {
        return getBlock();
    }

    /** getBlock under game/MoveCheck's name. */
    public Block getContext() {
        return getBlock();
    }

    /** getBlock under game/Structure's name. */
    public Block getResult() {
        return getBlock();
    }
}
