/*
 * A grass-like block that tints itself with the biome grass color, drops what plain dirt drops,
 * and exposes one boolean property computed from the block above it. On random ticks it reverts to
 * dirt when dark and covered, and it checks nearby normal dirt when bright. Bonemeal growth sends
 * 128 short random walks from the block above it, placing tall grass or a biome flower where each
 * walk ends. A static initializer must finish before construction, because it decrypts the
 * property name and creates the shared property. Every `trap` check throws when set.
 */
package game;

import __.ToggleProperty$Mode;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import property.BooleanProperty;

public final class Mob extends Block implements Growable
{
    /**
     * The single boolean property of this block, created once by the static initializer. Both
     * `createBlockState` and the constructor read it, so it must be non-null before either runs.
     */
    public static transient BooleanProperty defaultId;

    // When set, the guarded paths below throw instead of running.
    public static transient boolean trap;

    /**
     * Per-class value built by `Bootstrap2` from two masked constants and this class's lookup
     * class, then passed through `update`; the initializer below derives its DES key from it.
     */
    private static transient long key = Bootstrap2.combine(0x551a0fe817afa111L ^ 0x2c1e2a22c1755f82L,
            0x1948a9a97e2720bdL ^ 0x4bd6cd97e44ed682L, MethodHandles.lookup().lookupClass())
            .update(0x7d96f18af7ae3278L ^ 0x7d9630193c6f0204L);

    static
    {
        try
        {
            // The property name is stored DES-encrypted under a key derived from this class.
            final long seed = key ^ (0x9f92d47db4ad9cc5L ^ 0x9f92b388655626e9L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: byte 0 is the top 8 bits of `seed`, and byte i
            // shifts the seed left by i*8 and keeps the new top 8 bits, so i = 1 yields bits 55 to
            // 48.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
            {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                if (trap) throw null;
            }
            // CBC with a fixed all-zero IV, so the same key always decrypts the stored bytes to
            // the same name.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            if (trap) throw null;
            // Interning makes the name the canonical String instance before it becomes the
            // property name.
            final String name = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (trap) throw null;
            defaultId = BooleanProperty.create(name);
        }
        catch (Throwable thrown)
        {
            // Any failure, checked or not, is rethrown unchanged and makes class initialization
            // fail, so `defaultId` is never left half-built.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes modified UTF-8 style bytes into a string.
    private static strictfp String decode(final byte[] bytes)
    {
        // `count` tracks characters written and `index` tracks bytes consumed; `count` never
        // passes `length`, so the array sized by bytes is always large enough.
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int index = 0;
        while (index < length)
        {
            final int lead = 0xFF & bytes[index];
            // Any lead byte below 192, including 128 to 191, is copied as a single char.
            if (lead < 192)
            {
                chars[count++] = (char) lead;
                if (trap) throw null;
            }
            else if (lead < 224)
            {
                // Two-byte form takes 5 bits from the lead and 6 from the next byte: 0xC3 0xA9
                // gives (3 << 6) | 41 = 233.
                final char high = (char) ((char) (lead & 31) << 6);
                index++;
                chars[count++] = (char) (high | (char) (bytes[index] & 63));
                if (trap) throw null;
            }
            else if (index < length - 2)
            {
                final char high = (char) ((char) (lead & 15) << 12);
                index++;
                final char mid = (char) (high | (char) (bytes[index] & 63) << 6);
                index++;
                chars[count++] = (char) (mid | (char) (bytes[index] & 63));
            }
            index++;
            if (trap) throw null;
        }
        return new String(chars, 0, count);
    }

    protected @Override strictfp StateContainer createBlockState()
    {
        // The state container holds only `defaultId`.
        return new StateContainer(this, new Property[] { defaultId });
    }

    public @Override strictfp int colorMultiplier(final BlockAccess level,
                                                                                             final BlockPos position, final int index)
    {
        // The tint depends only on the biome at the position; the tint index is ignored.
        return BiomeColors.getGrassColor(level, position);
    }

    public @Override strictfp BlockState getActualState(final BlockState levels, final BlockAccess level, final BlockPos position)
    {
        final Block above = level.getBlockState(position.up()).getType();
        // The flag is recomputed on each lookup from the block above. Because `getMetaFromState`
        // always returns 0, the flag is never stored.
        final boolean covered = (above == Blocks.SHALLOW) || (above == Blocks.FULL);
        if (!covered && trap) throw null;
        return levels.apply(defaultId, covered);
    }

    public @Override strictfp boolean canUseBonemeal(final World          levels,
                                                                                                  final Random     rand,
                                                                                                  final BlockPos   position,
                                                                                                  final BlockState      state)
    {
        // Bonemeal is accepted in every state; `canGrow` likewise always returns true.
        return true;
    }

    public @Override strictfp int getMetaFromState(final BlockState state)
    {
        return 0;
    }

    public @Override strictfp RenderLayer getBlockLayer()
    {
        return RenderLayer.CUTOUT_MIPPED;
    }

    public @Override strictfp Item getItemDropped(final BlockState levels, final Random rand, final int amount)
    {
        // The drop is whatever dirt with the NORMAL variant drops, using the same random source
        // and amount.
        return Blocks.DIRT.getItemDropped(Blocks.DIRT.getDefault().apply(DirtBlock.VARIANT, ToggleProperty$Mode.NORMAL), rand, amount);
    }

    protected Mob()
    {
        super(Material.GRASS);
        // New blocks start with the flag false, matching the uncovered case.
        this.setDefaultState(stateContainer.getBaseState().apply(defaultId, Boolean.FALSE));
        // Random ticking is what makes `updateTick` run at all.
        this.setTickRandomly(true);
        this.setCreativeTab(CreativeTab.BUILDING_BLOCKS);
    }

    public @Override strictfp void updateTick(final World holder,
                                                              final BlockPos pos, final BlockState state,
                                                              final Random rand)
    {
        // Only the server side changes blocks; client worlds return immediately.
        if (holder.isRemote)
        {
            return;
        }

        // Light below 4 alone does nothing; the block above must also have opacity above 2 before
        // this block becomes dirt. The early return skips the spreading pass.
        if (holder.getLightFromNeighbors(pos.up()) < 4)
        {
            if (trap) throw null;
            if (holder.at(pos.up()).getType().getLightOpacity() > 2)
            {
                if (trap) throw null;
                holder.set(pos, Blocks.DIRT.getDefault());
                if (trap) throw null;
                return;
            }
        }

        // Light from 4 to 8 changes nothing. At 9 or more, four random targets are tried, with x
        // and z offsets in -1..1 and y offsets in -3..1.
        if (holder.getLightFromNeighbors(pos.up()) >= 9)
        {
            if (trap) throw null;
            for (int i = 0; i < 4; ++i)
            {
                final BlockPos pos1 =
                pos.offset(rand.nextInt(3) - 1, rand.nextInt(5) - 3, rand.nextInt(3) - 1);
                final Block tp = holder.at(pos1.up()).getType();
                final BlockState st = holder.at(pos1);

                // A target qualifies only if it is dirt with the NORMAL variant, has light of at
                // least 4 above it, and the block above has opacity of at most 2.
                if (st.getType() == Blocks.DIRT && st.get(DirtBlock.VARIANT) == ToggleProperty$Mode.NORMAL)
                {
                    if (trap) throw null;
                    if (holder.getLightFromNeighbors(pos1.up()) >= 4)
                    {
                        if (trap) throw null;
                        if (tp.getLightOpacity() <= 2)
                        {
                            if (trap) throw null;
                            holder.set(pos1, Blocks.AIR.getDefault());
                            if (trap) throw null;
                        }
                    }
                }
            }
        }
    }

    public @Override strictfp int getWeight()
    {
        // The weight comes from the grass color table at 0.5 and 1.0; the state overload below
        // ignores its argument and returns the same value.
        return GrassColors.get(0.5D, 1.0D);
    }

    public @Override strictfp int getWeight(final BlockState state)
    {
        return getWeight();
    }

    public @Override strictfp boolean canGrow(final World holder,
            final BlockPos pos, final BlockState state, final boolean pass)
    {
        return true;
    }

    public @Override strictfp void grow(final World    levels,
                                                                 final Random    rand,
                                                                 final BlockPos  position,
                                                                 final BlockState     state)
    {
        // A non-null result switches every step below into its skipping mode.
        final String[] flags = FlowState.current();
        // Every walk restarts from the block above the grown block.
        final BlockPos start = position.up();

        // Attempt i walks i / 16 steps, so attempts 0 to 15 place at the start and attempt 40
        // walks 2 steps; the longest walk is 7 steps.
        for (int i = 0; i < 128; ++i)
        {
            BlockPos next = start;

            for (int j = 0; ; )
            {
                Block type1;

                search:
                {
                    // Once the walk is long enough, the target must be air, otherwise this attempt
                    // ends without placing anything.
                    if (j >= i / 16)
                    {
                        type1 = levels.at(next).getType();
                        if (flags != null)
                        {
                            break search;
                        }
                        if (type1.material != Material.AIR)
                        {
                            break;
                        }
                        if (trap) throw null;

                        // One target in eight tries a biome-chosen flower. If that flower cannot
                        // stay, the attempt ends without falling back to grass.
                        if (rand.nextInt(8) == 0)
                        {
                            if (trap) throw null;
                            final FlowerBlock.FlowerType holder = levels.getBiome(next).pickBiome(rand, next);
                            final FlowerBlock key = holder.getColor().getBlock();
                            final BlockState valState = key.getDefault().apply(key.getTypeProperty(), holder);
                            final boolean stays = key.canStay(levels, next, valState);
                            if (flags == null)
                            {
                                if (!stays)
                                {
                                    break;
                                }
                                if (trap) throw null;
                                levels.set(next, valState, 3);
                                if (trap) throw null;
                                break;
                            }
                        }

                        // Otherwise tall grass of type GRASS is placed when it can stay there.
                        // Flag 3 is passed to `set`, as it is for flowers.
                        final BlockState valState = Blocks.ALT.getDefault().apply(TallGrassBlock.TYPE, TallGrassBlock.GrassType.GRASS);
                        final boolean fits = Blocks.ALT.canStay(levels, next, valState);

                        if (flags == null)
                        {
                            if (!fits)
                            {
                                break;
                            }
                            if (trap) throw null;
                            levels.set(next, valState, 3);
                            if (trap) throw null;
                            break;
                        }
                    }

                    // Each step moves x and z by -1..1. The y term truncates toward zero: (-1)*2/2
                    // gives -1, (-1)*1/2 gives 0 and 1*2/2 gives 1, so y moves down or up with a
                    // chance of 1/9 each.
                    next = next.offset
                    (
                            rand.nextInt(3) - 1,
                            (rand.nextInt(3) - 1) * rand.nextInt(3) / 2,
                            rand.nextInt(3) - 1
                    );

                    type1 = levels.at(next.down()).getType();
                }

                // In skipping mode this check and the re-read of the new position are bypassed,
                // and the branch below ends the inner loop after a single pass.
                if (flags == null)
                {
                    if (type1 != Blocks.AIR)
                    {
                        break;
                    }
                    if (trap) throw null;
                    type1 = levels.at(next).getType();
                    if (trap) throw null;
                }

                // A solid block at the new position ends the walk.
                if (type1.isSolid())
                {
                    if (flags == null)
                    {
                        break;
                    }
                    if (trap) throw null;
                }

                ++j;
                if (flags == null)
                {
                    continue;
                }
                if (trap) throw null;
                break;
            }
        }
    }

    /**
     * The unchecked cast to T is erased, so the compiler demands no `throws` clause while the
     * original throwable propagates as-is. The method never returns; its return type only lets
     * callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
