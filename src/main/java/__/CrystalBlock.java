/*
 * A block whose states carry an age from 0 to 15, four side flags, a power level from 0 to 2 and
 * two more boolean flags. Each random tick it ages, spreads to nearby positions, and replaces or
 * removes neighbours, using per-block cost and rank tables. The static initializer decrypts a DES
 * string table and builds the property objects from names fetched through the decodeSite helpers.
 * Each helper links a MutableCallSite once, in its own CallSiteLinkage cell, and then returns a
 * cached constant. register fills the two identity maps that costOf and rankOf read, and tick and
 * onPlace remove the block unless the block below is empty or a registered neighbour exists.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.ParticleType;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.Overworld;
import game.TntBlock;
import game.StateContainer;
import game.RenderShape;
import game.PushReaction;
import game.Property;
import property.BooleanProperty;
import property.IntegerProperty;
import game.TileEntity;
import game.Direction;
import world.BlockPos;

public final class CrystalBlock extends Block {
    /**
     * Block-to-cost table read by costOf. An identity map compares keys with ==, so each Block
     * instance is its own entry even if two instances are equal.
     */
    private transient Map costs = Maps.newIdentityHashMap();
    /**
     * Block-to-rank table read by rankOf. It is assigned in the constructor, before any register
     * call can reach it on that instance.
     */
    private transient Map ranks;
    /**
     * Created with the range 0..15; the caps at 15 in spread and randomTick keep every computed
     * age inside this range.
     */
    public static transient IntegerProperty age;
    /**
     * Created with the range 0..2; getStateForPlacement writes 0, 1 or 2 into it depending on the
     * block above and coordinate parity.
     */
    public static transient IntegerProperty power;
    /**
     * The four side flags are set in getStateForPlacement from lit() on the matching horizontal
     * neighbour.
     */
    public static transient BooleanProperty north;
    public static transient BooleanProperty east;
    public static transient BooleanProperty south;
    public static transient BooleanProperty west;
    /**
     * Set at placement from the parity of the halved coordinates.
     */
    public static transient BooleanProperty charged;
    /**
     * Set at placement from the parity of x + y + z.
     */
    public static transient BooleanProperty lit;
    /**
     * Class-wide base value; every local seed in this class is this value XORed with a constant,
     * and that seed feeds the DES key bytes.
     */
    private static transient long key = Bootstrap2.combine(0xbb1a15876a8cb263L ^ 0x3be8415109132454L,
            0x9f8422405fa5fdfL ^ 0x5c8175da45fb6fc5L, MethodHandles.lookup().lookupClass())
            .update(0xe9dd4cff1239d725L ^ 0xe9dd3b2acd03f47fL);
    /**
     * Ciphertext entries produced by the static initializer; decodeString indexes into this array.
     */
    private static transient String[] encodedStrings;
    /**
     * Lazily filled plaintext cache with the same length as encodedStrings; a null slot means the
     * entry has not been decrypted yet.
     */
    private static transient String[] decodedStrings;
    /**
     * Per-thread Cipher, SecretKeyFactory and IV triples, keyed by thread id, so a thread
     * re-initialising its Cipher does not disturb another thread's Cipher.
     */
    private static transient Map keyCache;
    public static transient boolean failed;

    static {
        try {
            // Derives the table key from the class key; its eight bytes become the DES key below.
            final long seed = CrystalBlock.key ^ (0x99e80dfbfb19b09L ^ 0x99eff175ae89fe8L);
            CrystalBlock.keyCache = new HashMap<>(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            final int opmode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Bytes are taken big-endian, so a seed of 0x0102030405060708 gives the key bytes 01,
            // 02, …, 08.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8*i and then unsigned-right by 56 isolates byte i counted from
                // the top.
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // CBC with an all-zero 8-byte IV; decodeString uses the same IV so both paths decrypt
            // alike.
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[10];
            int count = 0;
            String data = "";
            int length = "".length();
            // Length of the first record; each later record length is read from the char that
            // precedes that record.
            int chunk = 32;
            int offset = -1;
            // decrypts the packed string table chunk by chunk, then creates the properties
            next: while (true) {
                ++offset;
                // The offset is pre-incremented past the length char, so part is exactly the chunk
                // chars of ciphertext that follow it.
                String part = data.substring(offset, offset + chunk);
                int pass = -1;
                do {
                    // ISO-8859-1 maps each char 0..255 to one byte, so ciphertext stored in a
                    // String round-trips unchanged; decodeBytes then turns the plaintext bytes
                    // back into chars.
                    final String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    // Pass -1 handles records of the first data block. When that block runs out,
                    // the second block is loaded with chunk 16 and pass 0, and running out of
                    // pass-0 data ends the loop.
                    switch (pass) {
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                break;
                            }
                            // Both arrays must be published before the property creation below,
                            // because each decodeSite call reaches decodeString, which reads them.
                            CrystalBlock.encodedStrings = strings;
                            CrystalBlock.decodedStrings = new String[10];
                            // The age property is created with the bounds 0..15; its name comes
                            // from decodeSite0.
                            CrystalBlock.age = IntegerProperty.create(decodeSite0(13243, 0x5b86cc6ea9c9283cL ^ 0x2f94925b4894fa74L ^ seed), 0, 15);
                            CrystalBlock.charged = BooleanProperty.create(decodeSite1(29001, 0xfd7bf6a34139a235L ^ 0xce5513eb086cb285L ^ seed));
                            CrystalBlock.lit = BooleanProperty.create(decodeSite2(27608, 0x44c1f0817e3db914L ^ 0x30b12ca8aa8a333eL ^ seed));
                            CrystalBlock.north = BooleanProperty.create(decodeSite3(18243, 0xd3d35256b5db4d41L ^ 0x9ab34090b850ebfaL ^ seed));
                            CrystalBlock.east = BooleanProperty.create(decodeSite4(31573, 0x19ac747291568a26L ^ 0x1088afe3009a108dL ^ seed));
                            CrystalBlock.south = BooleanProperty.create(decodeSite5(4941, 0x68bc8a49ebee7991L ^ 0x739ea27f03750b20L ^ seed));
                            CrystalBlock.west = BooleanProperty.create(decodeSite6(32219, 0x9822531d60e1099cL ^ 0x90910215d3e895baL ^ seed));
                            // power is created last, with bounds 0..2; after this the loop exits
                            // through the labelled break.
                            CrystalBlock.power = IntegerProperty.create(decodeSite7(20474, 0x1d31d04e664a29bfL ^ 0x5779c925fa3e87bfL ^ seed), 0, 2);
                            break next;
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                continue next;
                            }
                            data = "";
                            length = "".length();
                            chunk = 16;
                            offset = -1;
                            break;
                    }
                    ++offset;
                    part = data.substring(offset, offset + chunk);
                    pass = 0;
                } while (!CrystalBlock.failed);
                throw null;
            }
        }
        catch (Throwable t) {
            // Rethrows any failure unchanged, checked or not; a non-Error thrown from a static
            // initializer surfaces to the JVM as ExceptionInInitializerError.
            throw rethrowUnchecked(t);
        }
    }
    
    /**
     * Tries to take over or clear one neighbour. n is the odds denominator and i is the caller's
     * current age. Callers pass n of at least 200, which keeps nextInt valid.
     */
    private strictfp void spread(final World level, final BlockPos blockPos, final int n, final Random random, final int i) {
        // Succeeds with probability rank/n; for example, rank 100 against n = 300 gives 1 in 3. An
        // unregistered block has rank 0 and is never touched.
        if (random.nextInt(n) < this.rankOf(level.getBlockState(blockPos).getBlock())) {
            // The state is captured before setBlock or removeBlock changes the position, so the
            // TNT check below still sees the original block.
            final BlockState blockState = level.getBlockState(blockPos);
            // With age 0 this branch is taken 5 times in 10, with age 15 only 5 in 25, so older
            // blocks clear neighbours more often than they copy into them.
            if (random.nextInt(i + 10) < 5 && !level.isEmptyAt(blockPos)) {
                // nextInt(5)/4 is 1 only when the draw is 4, so the copy is one age older with
                // probability 1/5; the result is then capped at 15.
                int n2 = i + random.nextInt(5) / 4;
                if (n2 > 15) {
                    n2 = 15;
                }
                level.setBlock(blockPos, this.defaultBlockState().setValue(CrystalBlock.age, Integer.valueOf(n2)), 3);
            }
            else {
                level.removeBlock(blockPos);
            }
            // Only a neighbour that was TNT before replacement is spawned, with its EXPLODE flag
            // set to true.
            if (blockState.getBlock() != Blocks.TNT) {
                return;
            }
            Blocks.TNT.spawn(level, blockPos, blockState.setValue(TntBlock.EXPLODE, Boolean.TRUE));
        }
    }
    
    /**
     * Returns 0 for blocks never passed to register.
     */
    private strictfp int rankOf(final Block block) {
        final Integer n = (Integer) this.ranks.get(block);
        return (n == null) ? 0 : n;
    }
    
    @Override
    protected strictfp StateContainer createBlockStateDefinition() {
        // Lists all eight properties; the constructor's default state must set a value for each
        // one.
        return new StateContainer(this, new Property[] { CrystalBlock.age, CrystalBlock.north, CrystalBlock.east, CrystalBlock.south, CrystalBlock.west, CrystalBlock.power, CrystalBlock.charged, CrystalBlock.lit });
    }
    
    /**
     * The first number goes to costs and the second to ranks. Registering the same block again
     * overwrites both values.
     */
    public strictfp void register(final Block block, final int n, final int n2) {
        this.costs.put(block, n);
        this.ranks.put(block, n2);
    }
    
    @Override
    public strictfp void animateTick(final World level, final BlockPos blockPos, final BlockState blockState, final Random random) {
        final long seed = CrystalBlock.key ^ (0x7e10a085ee274860L ^ 0x7e10b015950d0f68L);
        final String[] ss = FlowState.current();
        int i = random.nextInt(24);
        if (ss == null) {
            if (i == 0) {
                // Plays at the block centre; the two float arguments fall in [1.0, 2.0) and [0.3,
                // 1.0). The sound name is decoded at runtime.
                level.playSound(blockPos.getX() + 0.5f, blockPos.getY() + 0.5f, blockPos.getZ() + 0.5f, decodeSite9(27396, 0xb86359742dfe7a59L ^ 0xd6d6d449d89d334fL ^ seed), 1.0f + random.nextFloat(), random.nextFloat() * 0.7f + 0.3f, false);
            }
            // The face particles are used only when the block below is solid and not matched by
            // tagRegistry.lit; otherwise control falls through to the upper-half particles.
            if (!World.isEmptyBlock(level, blockPos.below()) && !Blocks.tagRegistry.lit(level, blockPos.below())) {
                if (Blocks.tagRegistry.lit(level, blockPos.west())) {
                    for (int j = 0; j < 2; ++j) {
                        // 0.10000000149011612 is the float 0.1 widened to double, so particles sit
                        // within a tenth of the west face.
                        final double d = blockPos.getX() + random.nextDouble() * 0.10000000149011612;
                        final double d2 = blockPos.getY() + random.nextDouble();
                        final double d3 = blockPos.getZ() + random.nextDouble();
                        level.addParticle(ParticleType.SMOKE, d, d2, d3, 0.0, 0.0, 0.0, new int[0]);
                    }
                }
                if (Blocks.tagRegistry.lit(level, blockPos.east())) {
                    for (int j = 0; j < 2; ++j) {
                        // Adding 1 and then subtracting the offset places the particles just
                        // inside the east face.
                        final double d = blockPos.getX() + 1 - random.nextDouble() * 0.10000000149011612;
                        final double d2 = blockPos.getY() + random.nextDouble();
                        final double d3 = blockPos.getZ() + random.nextDouble();
                        level.addParticle(ParticleType.SMOKE, d, d2, d3, 0.0, 0.0, 0.0, new int[0]);
                    }
                }
                if (Blocks.tagRegistry.lit(level, blockPos.north())) {
                    for (int j = 0; j < 2; ++j) {
                        final double d = blockPos.getX() + random.nextDouble();
                        final double d2 = blockPos.getY() + random.nextDouble();
                        // The small z offset keeps these particles near the north face.
                        final double d3 = blockPos.getZ() + random.nextDouble() * 0.10000000149011612;
                        level.addParticle(ParticleType.SMOKE, d, d2, d3, 0.0, 0.0, 0.0, new int[0]);
                    }
                }
                if (Blocks.tagRegistry.lit(level, blockPos.south())) {
                    for (int j = 0; j < 2; ++j) {
                        final double d = blockPos.getX() + random.nextDouble();
                        final double d2 = blockPos.getY() + random.nextDouble();
                        // 1 minus the offset places these particles just inside the south face.
                        final double d3 = blockPos.getZ() + 1 - random.nextDouble() * 0.10000000149011612;
                        level.addParticle(ParticleType.SMOKE, d, d2, d3, 0.0, 0.0, 0.0, new int[0]);
                    }
                }
                if (Blocks.tagRegistry.lit(level, blockPos.above())) {
                    for (int j = 0; j < 2; ++j) {
                        final double d = blockPos.getX() + random.nextDouble();
                        // 1 minus the offset places these particles just inside the top face.
                        final double d2 = blockPos.getY() + 1 - random.nextDouble() * 0.10000000149011612;
                        final double d3 = blockPos.getZ() + random.nextDouble();
                        level.addParticle(ParticleType.SMOKE, d, d2, d3, 0.0, 0.0, 0.0, new int[0]);
                    }
                }
                // Returns after the face particles, so the upper-half particles below are skipped
                // in this case.
                return;
            }
            // Resetting i to 0 makes the loop below run exactly three times.
            i = 0;
        }
        // with a non-null table the first particle is emitted before the count is checked
        boolean first = ss != null;
        // With a non-null table, i is a 0..23 draw: i = 1 gives 2 particles, and any i of 3 or
        // more gives 1.
        while (first || i < 3) {
            first = false;
            final double d = blockPos.getX() + random.nextDouble();
            // Particle height falls in the upper half of the block, between y + 0.5 and y + 1.
            final double d2 = blockPos.getY() + random.nextDouble() * 0.5 + 0.5;
            final double d3 = blockPos.getZ() + random.nextDouble();
            level.addParticle(ParticleType.SMOKE, d, d2, d3, 0.0, 0.0, 0.0, new int[0]);
            ++i;
        }
    }
    
    @Override
    public strictfp PushReaction getPushReaction(final BlockState blockState) {
        return PushReaction.NORMAL;
    }
    
    @Override
    public strictfp void randomTick(final World level, final BlockPos blockPos, final BlockState blockState, final Random random) {
        BlockState state = blockState;
        final long seed = CrystalBlock.key ^ (0x8e8f40f8d10120f7L ^ 0x8e8f5cbaceeabd55L);
        if (level.getGameRules().getBoolean(decodeSite8(14016, 0xb524800b1c4dcfcbL ^ 0xfde9536308ba81b7L ^ seed))) {
            if (!this.canGrowAt(level, blockPos)) {
                level.removeBlock(blockPos);
            }
            final Block below = level.getBlockState(blockPos.below()).getBlock();
            // b is true when water is below, or when lava is below in an Overworld dimension; when
            // b is true, the removal checks that follow are skipped.
            boolean b = below == Blocks.WATER;
            if (level.dimension instanceof Overworld && below == Blocks.LAVA) {
                b = true;
            }
            if (!b && level.isClientSide() && this.isSupported(level, blockPos)) {
                level.removeBlock(blockPos);
                return;
            }
            // currentAge is read before the age bump, so every later check and every spread call
            // uses the pre-tick age.
            final int currentAge = (Integer) state.getValue(CrystalBlock.age);
            if (currentAge < 15) {
                // random.nextInt(3)/2 is 1 only for a draw of 2, so the age rises by one with
                // probability 1/3; for example, 14 becomes 15 a third of the time.
                state = state.setValue(CrystalBlock.age, Integer.valueOf(currentAge + random.nextInt(3) / 2));
                level.setBlock(blockPos, state, 4);
            }
            // getDelay returns 30, so the next scheduled tick lands 30..39 ticks later.
            level.scheduleTick(blockPos, this, this.getDelay(level) + random.nextInt(10));
            if (!b) {
                if (!this.hasFluid(level, blockPos)) {
                    // With no registered neighbour, the block survives only if the block below is
                    // empty and its age is at most 3.
                    if (!World.isEmptyBlock(level, blockPos.below()) || currentAge > 3) {
                        level.removeBlock(blockPos);
                    }
                    return;
                }
                // A fully aged block whose lower neighbour is unregistered is removed with
                // probability 1/4.
                if (!this.lit(level, blockPos.below()) && currentAge == 15 && random.nextInt(4) == 0) {
                    level.removeBlock(blockPos);
                    return;
                }
            }
            final boolean skyVisible = level.canSeeSky(blockPos);
            int j = 0;
            // Visible sky lowers each spread denominator by 50, for example from 300 to 250, which
            // raises the odds from rank/300 to rank/250.
            if (skyVisible) {
                j = -50;
            }
            this.spread(level, blockPos.east(), 300 + j, random, currentAge);
            this.spread(level, blockPos.west(), 300 + j, random, currentAge);
            this.spread(level, blockPos.below(), 250 + j, random, currentAge);
            this.spread(level, blockPos.above(), 250 + j, random, currentAge);
            this.spread(level, blockPos.north(), 300 + j, random, currentAge);
            this.spread(level, blockPos.south(), 300 + j, random, currentAge);
            // Covers a 3×3 column from one below to four above; skipping the centre leaves 3*3*6 −
            // 1 = 53 offsets.
            for (int k = -1; k <= 1; ++k) {
                for (int l = -1; l <= 1; ++l) {
                    for (int m = -1; m <= 4; ++m) {
                        if (k != 0 || m != 0 || l != 0) {
                            // Offsets up to one above use 100; offsets two, three and four above
                            // use 200, 300 and 400, so higher spots are reached less often.
                            int n = 100;
                            if (m > 1) {
                                n += (m - 1) * 100;
                            }
                            final BlockPos offset = blockPos.offset(k, m, l);
                            // Only positions next to at least one registered block get a chance;
                            // the largest neighbour cost drives the odds.
                            final int cost = this.maxNeighborCost(level, offset);
                            if (cost > 0) {
                                // Integer division. With cost 60, age 0 and a height term of 0,
                                // chance is 100/30 = 3; visible sky halves it to 1.
                                int chance = (cost + 40 + level.getChunkSource().getHeight() * 7) / (currentAge + 30);
                                if (skyVisible) {
                                    chance /= 2;
                                }
                                // nextInt(n) <= chance succeeds with probability (chance + 1)/n;
                                // for example, chance 3 with n = 100 gives 4 in 100.
                                if (chance > 0 && random.nextInt(n) <= chance && (!level.isClientSide() || !this.isSupported(level, offset))) {
                                    // As in spread, nextInt(5)/4 adds one age step with
                                    // probability 1/5, and the result is capped at 15.
                                    int newAge = currentAge + random.nextInt(5) / 4;
                                    if (newAge > 15) {
                                        newAge = 15;
                                    }
                                    // The new block takes the current state's other property
                                    // values with only the age replaced, and flag 3 is passed to
                                    // setBlock.
                                    level.setBlock(offset, state.setValue(CrystalBlock.age, Integer.valueOf(newAge)), 3);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public strictfp void tick(final World level, final BlockPos blockPos, final BlockState blockState, final Block block) {
        if (World.isEmptyBlock(level, blockPos.below())) {
            return;
        }
        if (this.hasFluid(level, blockPos)) {
            return;
        }
        level.removeBlock(blockPos);
    }
    
    @Override
    public strictfp boolean isRandomlyTicking() {
        return false;
    }
    
    @Override
    public strictfp boolean isPathfindable() {
        return false;
    }
    
    @Override
    public strictfp BlockState getStateAt(final int n) {
        // Only age is set; every other property keeps its default value.
        return this.defaultBlockState().setValue(CrystalBlock.age, Integer.valueOf(n));
    }
    
    @Override
    public strictfp boolean canGrowAt(final World level, final BlockPos blockPos) {
        // True when the block below is empty or any neighbour has a positive cost; randomTick and
        // tick rely on this same pair of tests.
        return World.isEmptyBlock(level, blockPos.below()) || this.hasFluid(level, blockPos);
    }
    
    @Override
    public strictfp int getAgeOf(final BlockState blockState) {
        return (Integer) blockState.getValue(CrystalBlock.age);
    }
    
    /**
     * Checks every Direction value and returns at the first neighbour with a positive cost.
     */
    private strictfp boolean hasFluid(final World level, final BlockPos blockPos) {
        for (final Direction direction : Direction.values()) {
            if (this.lit(level, blockPos.relative(direction))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A block registered with cost 0 counts the same as an unregistered one.
     */
    public strictfp boolean lit(final World blockGetter, final BlockPos blockPos) {
        return this.costOf(blockGetter.getBlockState(blockPos).getBlock()) > 0;
    }
    
    private strictfp int costOf(final Block block) {
        final Integer n = (Integer) this.costs.get(block);
        return (n == null) ? 0 : n;
    }
    
    @Override
    public strictfp boolean isFlammable() {
        return false;
    }
    
    @Override
    public strictfp int getDelay(final World level) {
        // Fixed base delay; onPlace and randomTick each add 0..9 to it.
        return 30;
    }
    
    /**
     * Returns 0 for an invalid position. Otherwise it returns the highest cost among the
     * neighbours; for example, neighbour costs 5 and 60 give 60.
     */
    private strictfp int maxNeighborCost(final World level, final BlockPos blockPos) {
        if (!level.isValidPos(blockPos)) {
            return 0;
        }
        int n = 0;
        Direction[] values;
        for (int length = (values = Direction.values()).length, i = 0; i < length; ++i) {
            final Direction direction = values[i];
            n = Math.max(this.costOf(level.getBlockState(blockPos.relative(direction)).getBlock()), n);
        }
        return n;
    }
    
    @Override
    public strictfp boolean isFlagged() {
        return false;
    }
    
    /**
     * True if the position itself or any of its four horizontal neighbours is empty; the block
     * above and the block below are not checked.
     */
    protected strictfp boolean isSupported(final World level, final BlockPos blockPos) {
        return level.isEmptyAt(blockPos) || level.isEmptyAt(blockPos.west()) || level.isEmptyAt(blockPos.east()) || level.isEmptyAt(blockPos.north()) || level.isEmptyAt(blockPos.south());
    }
    
    @Override
    public strictfp int getAge(final Random random) {
        return 0;
    }
    
    @Override
    public strictfp TileEntity newBlockEntity(final World level, final BlockPos blockPos, final BlockState blockState) {
        return null;
    }
    
    @Override
    public strictfp BlockState getStateForPlacement(final BlockState blockState, final World blockGetter, final BlockPos blockPos) {
        final int n = blockPos.getX();
        final int n2 = blockPos.getY();
        final int n3 = blockPos.getZ();
        // Side flags and parity values are derived only when the block below is solid and not
        // matched by tagRegistry.lit; otherwise the default state is returned.
        if (!World.isEmptyBlock(blockGetter, blockPos.below()) && !Blocks.tagRegistry.lit(blockGetter, blockPos.below())) {
            // + binds tighter than &, so this is (x + y + z) & 1; for example, (1, 2, 4) sums to
            // 7, which is odd. & 1 also gives 1 for negative odd sums in two's complement.
            final int odd = ((n + n2 + n3 & 0x1) == 0x1) ? 1 : 0;
            // Java's / truncates toward zero, so -3/2 is -1. For (1, 2, 4) the halves sum to 0 + 1
            // + 2 = 3, which sets charged.
            final int halfOdd = ((n / 2 + n2 / 2 + n3 / 2 & 0x1) == 0x1) ? 1 : 0;
            int upper = 0;
            if (this.lit(blockGetter, blockPos.above())) {
                // A registered block above gives power 1 at odd-sum positions and 2 at even-sum
                // ones; with nothing registered above, power stays 0.
                upper = (odd != 0) ? 1 : 2;
            }
            return blockState.setValue(CrystalBlock.north, Boolean.valueOf(this.lit(blockGetter, blockPos.north()))).setValue(CrystalBlock.east, Boolean.valueOf(this.lit(blockGetter, blockPos.east()))).setValue(CrystalBlock.south, Boolean.valueOf(this.lit(blockGetter, blockPos.south()))).setValue(CrystalBlock.west, Boolean.valueOf(this.lit(blockGetter, blockPos.west()))).setValue(CrystalBlock.power, Integer.valueOf(upper)).setValue(CrystalBlock.charged, Boolean.valueOf(halfOdd != 0)).setValue(CrystalBlock.lit, Boolean.valueOf(odd != 0));
        }
        return this.defaultBlockState();
    }
    
    public CrystalBlock() {
        // super runs before the body, so the state definition built from the static properties
        // already exists when the default state is registered.
        super(Material.STONE);
        // ranks must be non-null before register or rankOf are called on this instance.
        this.ranks = Maps.newIdentityHashMap();
        // Each of the eight properties gets a value here: age 0, power 0 and every boolean false.
        this.registerDefaultState(this.stateDefinition.baseState().setValue(CrystalBlock.age, Integer.valueOf(0)).setValue(CrystalBlock.charged, Boolean.FALSE).setValue(CrystalBlock.lit, Boolean.FALSE).setValue(CrystalBlock.north, Boolean.FALSE).setValue(CrystalBlock.east, Boolean.FALSE).setValue(CrystalBlock.south, Boolean.FALSE).setValue(CrystalBlock.west, Boolean.FALSE).setValue(CrystalBlock.power, Integer.valueOf(0)));
        this.setFlagged(true);
    }
    
    @Override
    public strictfp RenderShape getRenderShape() {
        return RenderShape.MODEL;
    }
    
    /**
     * Static, so it fills the registry reached through Blocks.tagRegistry rather than this
     * instance's maps. Each call passes a block and two numbers, for example 5 and 20 for wooden
     * parts, 60 and 100 for the small plants.
     */
    public static final strictfp void registerTags() {
        Blocks.tagRegistry.register(Blocks.PLANKS, 5, 20);
        Blocks.tagRegistry.register(Blocks.DOUBLE_WOODEN_SLAB, 5, 20);
        Blocks.tagRegistry.register(Blocks.WOODEN_SLAB, 5, 20);
        Blocks.tagRegistry.register(Blocks.OAK_FENCE_GATE, 5, 20);
        Blocks.tagRegistry.register(Blocks.SPRUCE_FENCE_GATE, 5, 20);
        Blocks.tagRegistry.register(Blocks.BIRCH_FENCE_GATE, 5, 20);
        Blocks.tagRegistry.register(Blocks.JUNGLE_FENCE_GATE, 5, 20);
        Blocks.tagRegistry.register(Blocks.DARK_OAK_FENCE_GATE, 5, 20);
        Blocks.tagRegistry.register(Blocks.ACACIA_FENCE_GATE, 5, 20);
        Blocks.tagRegistry.register(Blocks.OAK_FENCE, 5, 20);
        Blocks.tagRegistry.register(Blocks.SPRUCE_FENCE, 5, 20);
        Blocks.tagRegistry.register(Blocks.BIRCH_FENCE, 5, 20);
        Blocks.tagRegistry.register(Blocks.JUNGLE_FENCE, 5, 20);
        Blocks.tagRegistry.register(Blocks.DARK_OAK_FENCE, 5, 20);
        Blocks.tagRegistry.register(Blocks.ACACIA_FENCE, 5, 20);
        Blocks.tagRegistry.register(Blocks.OAK_STAIRS, 5, 20);
        Blocks.tagRegistry.register(Blocks.BIRCH_STAIRS, 5, 20);
        Blocks.tagRegistry.register(Blocks.SPRUCE_STAIRS, 5, 20);
        Blocks.tagRegistry.register(Blocks.JUNGLE_STAIRS, 5, 20);
        Blocks.tagRegistry.register(Blocks.LOG, 5, 5);
        Blocks.tagRegistry.register(Blocks.LOG2, 5, 5);
        Blocks.tagRegistry.register(Blocks.LEAVES, 30, 60);
        Blocks.tagRegistry.register(Blocks.LEAVES2, 30, 60);
        Blocks.tagRegistry.register(Blocks.BOOKSHELF, 30, 20);
        Blocks.tagRegistry.register(Blocks.TNT, 15, 100);
        Blocks.tagRegistry.register(Blocks.TALLGRASS, 60, 100);
        Blocks.tagRegistry.register(Blocks.DOUBLE_PLANT, 60, 100);
        Blocks.tagRegistry.register(Blocks.YELLOW_FLOWER, 60, 100);
        Blocks.tagRegistry.register(Blocks.FLAGGED, 60, 100);
        Blocks.tagRegistry.register(Blocks.DEADBUSH, 60, 100);
        Blocks.tagRegistry.register(Blocks.WOOL, 30, 60);
        Blocks.tagRegistry.register(Blocks.VINE, 15, 100);
        Blocks.tagRegistry.register(Blocks.COAL_BLOCK, 5, 5);
        Blocks.tagRegistry.register(Blocks.HAY_BLOCK, 60, 20);
        Blocks.tagRegistry.register(Blocks.CARPET, 60, 20);
    }
    
    @Override
    public strictfp void onPlace(final World level, final BlockPos blockPos, final BlockState blockState) {
        // The portal attempt is made only when the dimension id is 0 or below. If trySpawnPortal
        // returns true, nothing else happens; short-circuiting means it is never called when the
        // id is above 0.
        if (level.dimension.getId() > 0 || !Blocks.PORTAL.trySpawnPortal(level, blockPos)) {
            // Same keep-or-remove test as tick; a kept block gets its first scheduled tick 30..39
            // ticks later.
            if (!World.isEmptyBlock(level, blockPos.below()) && !this.hasFluid(level, blockPos)) {
                level.removeBlock(blockPos);
                return;
            }
            level.scheduleTick(blockPos, this, this.getDelay(level) + level.random.nextInt(10));
        }
    }
    
    private static final strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }
    
    /**
     * Decrypts one table entry on first use and caches it. n combined with the low 15 bits of n2
     * selects the index, and n2 itself supplies the DES key bytes, taken big-endian as in the
     * static initializer.
     */
    private static final strictfp String decodeString(final int n, final long n2) {
        try {
            final int index = n ^ (int) (n2 & 0x7FFFL) ^ 3169;
            if (CrystalBlock.decodedStrings[index] == null) {
                Object[] cached;
                try {
                    final Long threadId = Thread.currentThread().getId();
                    cached = (Object[]) CrystalBlock.keyCache.get(threadId);
                    // The first call on a thread builds that thread's Cipher, factory and IV and
                    // stores them for reuse.
                    if (cached == null) {
                        cached = new Object[3];
                        cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[1] = SecretKeyFactory.getInstance("DES");
                        cached[2] = new IvParameterSpec(new byte[8]);
                        CrystalBlock.keyCache.put(threadId, cached);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment3539", e);
                }
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (n2 << i * 8 >>> 56);
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
                ((Cipher) cached[0]).init(2, secretKey, (IvParameterSpec) cached[2]);
                final byte[] bytes = CrystalBlock.encodedStrings[index].getBytes("ISO-8859-1");
                CrystalBlock.decodedStrings[index] = decodeBytes(((Cipher) cached[0]).doFinal(bytes));
            }
            return CrystalBlock.decodedStrings[index];
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    /**
     * Decodes a UTF-8-like byte layout. Bytes below 192 become chars directly, 192..223 start a
     * two-byte char, and higher bytes start a three-byte char only when two more bytes remain. For
     * example, C3 A9 gives 0xE9 and E2 82 AC gives 0x20AC.
     */
    private static final strictfp String decodeBytes(final byte[] array) {
        int n = 0;
        final int length;
        // The output can never be longer than the input, so an array the size of the input is
        // always enough; n tracks how much of it is used.
        final char[] array2 = new char[length = array.length];
        for (int i = 0; i < length; ++i) {
            final int n2 = 0xFF & array[i];
            if (n2 < 192) {
                array2[n++] = (char) n2;
            }
            else if (n2 < 224) {
                final char c = (char) ((char) (n2 & 0x1F) << 6);
                ++i;
                array2[n++] = (char) (c | (char) (array[i] & 0x3F));
            }
            else if (i < length - 2) {
                final char c = (char) ((char) (n2 & 0xF) << 12);
                ++i;
                final char c1 = (char) (c | (char) (array[i] & 0x3F) << 6);
                ++i;
                array2[n++] = (char) (c1 | (char) (array[i] & 0x3F));
            }
        }
        return new String(array2, 0, n);
    }
    
    /**
     * Erasure makes this cast unchecked, so a checked Throwable is thrown without being declared.
     * The RuntimeException return type only lets callers write throw, because the method always
     * throws.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }
    
    /**
     * Builds a MutableCallSite whose first target packs the call's arguments into an Object[]. It
     * prepends the lookup, the site itself and the name, then casts the result to the site's type
     * so it returns String.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrapConstantHandle().asCollector(Object[].class, methodType.parameterCount()), 0, new Object[] { lookup, mutableCallSite, s }), methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(" /trolmoment3539" + " : " + s + " : " + methodType.toString(), cause);
        }
        if (!CrystalBlock.failed) {
            return mutableCallSite;
        }
        throw null;
    }
    
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String string = decodeString(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        // After the first decode, the site's target becomes a constant handle that ignores the int
        // and long arguments, so later calls through this site return the cached string without
        // decrypting.
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, string), 0, new Class[] { int.class, long.class }));
        return string;
    }
    
    private static MethodHandle bootstrapConstantHandle() {
        // Cell 9 caches this handle. A lookup failure is stored as a LinkageError, so every later
        // call rethrows the same error instead of retrying.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, MethodHandles.lookup().findStatic(CrystalBlock.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(failure));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapConstantType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
    }
    
    private static MethodHandle bootstrapCallSiteHandle() {
        // Cell 1 caches the bootstrap handle shared by every decodeSite helper.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CrystalBlock.class, "", bootstrapCallSiteType()), null);
            }
            catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapCallSiteType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    
    private static MethodType decodeType() {
        // (int, long) → String matches both the decodeSite signatures and the type check in
        // CallSiteLinkage.site.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }
    
    private static String decodeSite0(final int n, final long n2) {
        // Cell 0 holds this site's linkage. Site cells are 0, 2–8, 10 and 11, leaving 1 and 9 for
        // the bootstrap handles, which accounts for all 12 cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; the String cast and the
            // primitive arguments supply it.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // Rethrows anything the target throws unchanged, without wrapping it.
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite1(final int n, final long n2) {
        // Same linking scheme as decodeSite0, in cell 2; this site supplies the charged property
        // name.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite2(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite3(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite4(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite5(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite6(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite7(final int n, final long n2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite8(final int n, final long n2) {
        // Cell 10; this site supplies the game-rule name tested at the start of randomTick.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String decodeSite9(final int n, final long n2) {
        // Cell 11; this site supplies the sound name played in animateTick.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * A write-once cell value holding either a linked result or the LinkageError raised while
     * linking; get returns the result or throws the error.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet lets only the first writer fill a slot. Reading the slot back means
            // racing threads all use that first result, even if their own attempt produced
            // another.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle with (lookup, name, type). It requires a CallSite whose
         * target type equals the requested type, lets Errors through unchanged, and wraps any
         * other Throwable in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                // Requires at least two parameters with a Lookup first; anything else is rejected
                // as a BootstrapMethodError.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result is passed through an identity handle for the class in args[2], which
                // casts it to that type.
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Turns a reflective failure into the matching linkage error: an existing LinkageError
         * cause is returned as is, and otherwise the exception type chooses the error class.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            return linkageError;
        }
        
        static {
            // Twelve cells, indices 0 through 11, one for each linked handle or call site.
            cells = new AtomicReferenceArray<>(12);
        }
        
        /**
         * Same unchecked-rethrow trick as rethrowUnchecked, used by the decodeSite helpers.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
