/*
 * Implements a farmland crop whose single AGE property runs from 0 to 7 and is stored directly as
 * metadata. Random ticks in updateTick advance the age by one, with odds taken from
 * getGrowthChance. Bonemeal goes through grow and applyGrowth and jumps several stages at once.
 * Age 7 marks maturity: canGrow turns false, the crop item drops instead of the seed, and bonus
 * seeds may spawn. Every method reads AGE, which the static initializer builds from a name it
 * decrypts and passes through decodeString, so that initializer must finish first.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.IntegerProperty;
import world.BlockPos;
import __.MathUtil;

public class CropBlock extends BushBlock implements Growable {
    /**
     * The age value 0 to 7 is used as the metadata unchanged, so stateFromMeta reverses it
     * exactly.
     */
    @Override
    public strictfp int metaFromState(final BlockState state) {
        return (Integer) state.get(CropBlock.AGE);
    }

    @Override
    public strictfp BlockState stateFromMeta(final int n) {
        return this.getDefaultState().with(CropBlock.AGE, n);
    }

    /**
     * Reports growable only while age is below the mature value 7.
     */
    @Override
    public strictfp boolean canGrow(final World world, final BlockPos pos, final BlockState state, final boolean b) {
        int n;
        if (((Integer) state.get(CropBlock.AGE)).intValue() >= 7) {
            n = 0;
        }
        else {
            n = 1;
        }
        return n != 0;
    }

    /**
     * Mature plants drop the crop item; any younger stage drops only a seed.
     */
    @Override
    public strictfp Item getItemDropped(final BlockState state, final Random random, final int n) {
        Item item;
        if (((Integer) state.get(CropBlock.AGE)).intValue() == 7) {
            item = this.getCrop();
        }
        else {
            item = this.getSeed();
        }
        return item;
    }

    @Override
    public strictfp Item getItem(final World world, final BlockPos pos) {
        return this.getSeed();
    }

    /**
     * The block stays only if it has light of 8 or more or can see the sky, and canPlaceOn accepts
     * the block directly below.
     */
    @Override
    public strictfp boolean canBlockStay(final World world, final BlockPos pos, final BlockState state) {
        int n;
        if (world.getLight(pos) < 8 && !world.canSeeSky(pos)) {
            n = 0;
        }
        else if (!this.canPlaceOn(world.getBlockState(pos.down()).getBlock())) {
            n = 0;
        }
        else {
            n = 1;
        }
        return n != 0;
    }

    @Override
    public strictfp void grow(final World world, final Random random, final BlockPos pos, final BlockState state) {
        this.applyGrowth(world, pos, state);
    }

    /**
     * Adds a value between 2 and 5 from MathUtil.randomInRange and clamps the sum to 7, so age 4
     * plus 5 gives 9, which is stored as 7.
     */
    public strictfp void applyGrowth(final World world, final BlockPos pos, final BlockState state) {
        int n = (Integer) state.get(CropBlock.AGE);
        n += MathUtil.randomInRange(world.rand, 2, 5);
        if (n > 7) {
            n = 7;
        }
        world.setBlockState(pos, state.with(CropBlock.AGE, n), 2);
    }

    @Override
    public strictfp void dropAsItemWithChance(final World world, final BlockPos pos, final BlockState state, final float chance, final int fortune) {
        // The parent drop runs with fortune forced to 0, so fortune only affects the bonus seeds
        // below.
        super.dropAsItemWithChance(world, pos, state, chance, 0);
        // Bonus seeds are spawned only when world.isRemote is false and only for mature crops.
        if (world.isRemote) {
            return;
        }
        final int intValue = (Integer) state.get(CropBlock.AGE);
        if (intValue < 7) {
            return;
        }
        for (int drops = 3 + fortune, i = 0; i < drops; ++i) {
            // Age is always 7 here, so nextInt(15), which yields 0 to 14, passes for 8 of its 15
            // values and each of the 3 + fortune rolls drops a seed with chance 8/15.
            if (world.rand.nextInt(15) <= intValue) {
                this.spawnItem(world, pos, new ItemStack(this.getSeed(), 1, 0));
            }
        }
    }

    @Override
    protected strictfp StateContainer createStateContainer() {
        return new StateContainer(this, new Property[] { CropBlock.AGE });
    }

    // Farmland below raises the chance (more when moist); the same crop in rows or diagonals halves it.
    protected static final strictfp float getGrowthChance(final Block block, final World world, final BlockPos pos) {
        // Starts at 1. The soil under the plant adds 1 for farmland or 3 for moist farmland, and
        // each of the eight soil blocks around it adds a quarter of that. All-moist soil gives 1 +
        // 3 + 8 × 0.75 = 10; all-dry farmland gives 1 + 1 + 8 × 0.25 = 4.
        float chance = 1.0f;
        final BlockPos below = pos.down();
        for (int x = -1; x <= 1; ++x) {
            for (int z = -1; z <= 1; ++z) {
                float bonus = 0.0f;
                final BlockState soil = world.getBlockState(below.add(x, 0, z));
                if (soil.getBlock() == Blocks.FARMLAND) {
                    bonus = 1.0f;
                    if ((Integer) soil.get(FarmlandBlock.levelKey) > 0) {
                        bonus = 3.0f;
                    }
                }
                if (x != 0 || z != 0) {
                    bonus /= 4.0f;
                }
                chance += bonus;
            }
        }
        final BlockPos north = pos.north();
        final BlockPos south = pos.south();
        final BlockPos west = pos.west();
        final BlockPos east = pos.east();
        final boolean rowX = block == world.getBlockState(west).getBlock() || block == world.getBlockState(east).getBlock();
        final boolean rowZ = block == world.getBlockState(north).getBlock() || block == world.getBlockState(south).getBlock();
        // Matching blocks on both axes halve the chance and return early, so the diagonal check
        // cannot halve it a second time.
        if (rowX && rowZ) {
            chance /= 2.0f;
            return chance;
        }
        final boolean diagonal = block == world.getBlockState(west.north()).getBlock()
                || block == world.getBlockState(east.north()).getBlock()
                || block == world.getBlockState(east.south()).getBlock()
                || block == world.getBlockState(west.south()).getBlock();
        if (diagonal) {
            chance /= 2.0f;
        }
        return chance;
    }
    
    protected CropBlock() {
        this.setDefaultState(this.stateContainer.getBaseState().with(CropBlock.AGE, 0));
        this.setTickRandomly(true);
        final float f = 0.5f;
        // With f at 0.5 the bounds span the full block width and a quarter of its height.
        this.setBounds(0.5f - f, 0.0f, 0.5f - f, 0.5f + f, 0.25f, 0.5f + f);
        this.setCreativeTab((CreativeTab)null);
        this.setHardness(0.0f);
        this.setSound(plantSound);
        this.disableStats();
    }
    
    /**
     * Only farmland qualifies; canBlockStay applies this to the block below.
     */
    @Override
    protected strictfp boolean canPlaceOn(final Block block) {
        return block == Blocks.FARMLAND;
    }
    
    protected strictfp Item getCrop() {
        return Items.WHEAT;
    }
    
    protected strictfp Item getSeed() {
        return Items.SEEDS;
    }
    
    /**
     * Growth needs light of at least 9 above the plant. A roll succeeds with odds of 1 in (int)(25
     * / chance) + 1, so chance 10 gives 1 in 3 and chance 4 gives 1 in 7, because (int) 6.25 is 6.
     */
    @Override
    public strictfp void updateTick(final World world, final BlockPos pos, final BlockState state, final Random random) {
        super.updateTick(world, pos, state, random);
        if (world.getLightFromNeighbors(pos.up()) >= 9) {
            final int intValue = (Integer) state.get(CropBlock.AGE);
            if (intValue < 7) {
                final float chance = getGrowthChance(this, world, pos);
                if (random.nextInt((int)(25.0f / chance) + 1) != 0) {
                    return;
                }
                world.setBlockState(pos, state.with(CropBlock.AGE, intValue + 1), 2);
            }
        }
    }
    
    // Decodes one-, two- and three-byte character sequences.
    private static final strictfp String decodeString(final byte[] array) {
        // Lead bytes below 192 become one char. Leads below 224 combine their low 5 bits with 6
        // bits from the next byte. Higher leads combine 4 bits with 6 bits from each of the two
        // following bytes.
        int count = 0;
        final int length = array.length;
        final char[] chars = new char[length];
        int n = 0;
        while (n < length) {
            final int n3 = 255 & array[n];
            if (n3 < 192) {
                chars[count++] = (char) n3;
            }
            else if (n3 < 224) {
                final char high = (char) ((char) (n3 & 31) << 6);
                ++n;
                chars[count++] = (char) (high | (char) (array[n] & 63));
            }
            else if (n < length - 2) {
                final char high = (char) ((char) (n3 & 15) << 12);
                ++n;
                final char middle = (char) (high | (char) (array[n] & 63) << 6);
                ++n;
                chars[count++] = (char) (middle | (char) (array[n] & 63));
            }
            ++n;
        }
        // count can end below the input length, because each multi-byte sequence yields a single
        // char.
        return new String(chars, 0, count);
    }
    
    @Override
    public strictfp boolean canUseBonemeal(final World world, final Random random, final BlockPos pos, final BlockState state) {
        return true;
    }
    
    /**
     * key is set once in the static initializer and is read only there, to derive the cipher key.
     */
    private static transient long key;
    public static transient IntegerProperty AGE;
    public static transient boolean bail;
    
    // Decrypts the age property name.
    static {
        CropBlock.key = Bootstrap2.combine(0x895535C2FB44ADA0L ^ 0x3BF29AA459C51062L, 0xE8627EECE37A9A22L ^ 0x66AB7B7B7E65F415L, MethodHandles.lookup().lookupClass()).update(0xCC3E5FFD83ABFC0CL ^ 0xCC3E3797872AA993L);
        try {
            // The key material is split into 8 bytes, most significant first. Byte 0 takes bits 63
            // to 56, and each later index shifts left by 8 times the index before taking the top
            // byte.
            final long keyMaterial = CropBlock.key ^ 0x514DE7AE134AL;
            final Cipher instance;
            final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyMaterial >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte)(keyMaterial << index * 8 >>> 56);
                ++index;
                if (CropBlock.bail) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The decrypted bytes pass through decodeString and the result is interned before it
            // names AGE, whose range is 0 through 7.
            final String name = decodeString(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (CropBlock.bail) {
                throw null;
            }
            CropBlock.AGE = IntegerProperty.create(name, 0, 7);
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to the generic T lets checked exceptions be thrown without being declared. The
     * method never returns, and its RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
