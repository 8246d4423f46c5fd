/*
 * Defines a layered block whose height is stored as an integer property from 1 to 8, and derives
 * its collision box, render bounds and drops from that value. The property is created once, when
 * the class initialises, from a DES-decrypted name; every later method and the constructor read
 * that shared static field. Neighbour changes run a support check on the block underneath, and a
 * failed check drops items and replaces the block with air. Random ticks remove the block when the
 * block light at its position exceeds 11.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import geometry.BoundingBox;
import property.IntegerProperty;

public final class CustomBlock extends Block
{
    public static transient boolean interruptRequested;
    public static transient IntegerProperty heightProperty;
    /**
     * Declared above the static block so that textual initialisation order fills it in before the
     * block derives its key from it.
     */
    private static transient long cipherSeed = Bootstrap2.combine(0x67AFACC33F2933A2L, 0xDAAA5FB248295989L, MethodHandles.lookup().lookupClass()).update(0xAC4C53D48FF3L);
    
    // Decrypts the name of the height property and creates it
    static {
        try {
            final long seed = CustomBlock.cipherSeed ^ 0x331841FAF13AL;
            final Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] bytes = new byte[8];
            // The eight key bytes are the seed in big-endian order: shifting left by i*8 and then
            // right by 56 isolates byte i, counted from the most significant byte.
            bytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(seed << i * 8 >>> 56);
                if (CustomBlock.interruptRequested) {
                    throw null;
                }
            }
            // An all-zero IV is used, so the decryption depends only on the key.
            c.init(mode, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            if (CustomBlock.interruptRequested) {
                throw null;
            }
            final String name = decodeChars(c.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (CustomBlock.interruptRequested) {
                throw null;
            }
            if (CustomBlock.interruptRequested) {
                throw null;
            }
            CustomBlock.heightProperty = IntegerProperty.create(name, 1, 8);
        }
        catch (Throwable t) {
            // The helper's unchecked cast lets checked exceptions from the cipher APIs leave the
            // initializer without being wrapped or declared.
            throw rethrow(t);
        }
    }
    
    @Override
    public strictfp void updateTick(final World level, final BlockPos blockPos, final BlockState blockState, final Random random) {
        final long key = CustomBlock.cipherSeed ^ 0xF467CFDB33DL;
        try {
            // Light of 11 or less leaves the block in place; at 12 or more it drops its items and
            // becomes air.
            if (level.getLight(LightType.BLOCK, blockPos) <= 11) {
                return;
            }
            this.dropItems(level, blockPos, level.getBlockState(blockPos), 0);
            level.setBlockToAir(blockPos);
        }
        catch (FlowException ex) {
            throw wrapException(ex);
        }
        if (CustomBlock.interruptRequested) {
            throw null;
        }
    }
    
    @Override
    public strictfp int getDropCount(final Random random) {
        return 0;
    }
    
    @Override
    public strictfp BoundingBox getCollisionBox(final World level, final BlockPos blockPos, final BlockState blockState) {
        // Height 1 gives n = 0, so the box top sits at the block's base; height 8 gives a top of 7
        // * 0.125 = 0.875.
        final int n = blockState.getHeight(CustomBlock.heightProperty) - 1;
        return new BoundingBox(blockPos.getX() + this.minX, blockPos.getY() + this.minY, blockPos.getZ() + this.minZ, blockPos.getX() + this.maxX, blockPos.getY() + n * 0.125f, blockPos.getZ() + this.maxZ);
    }
    
    @Override
    public strictfp boolean canSupport(final World level, final BlockPos blockPos) {
        final long key = CustomBlock.cipherSeed ^ 0x1DE99AC87B03L;
        try {
            // Only the thinnest state, height 1, reports that it can support.
            if (level.getBlockState(blockPos).getHeight(CustomBlock.heightProperty) == 1) {
                return true;
            }
        }
        catch (FlowException ex) {
            throw wrapException(ex);
        }
        return false;
    }
    
    @Override
    public strictfp void updateBounds(final BlockAccess blockReader, final BlockPos blockPos) {
        this.setHeight(blockReader.getBlockState(blockPos).getHeight(CustomBlock.heightProperty));
    }
    
    @Override
    protected strictfp StateContainer getStateContainer() {
        return new StateContainer(this, new Property[] { CustomBlock.heightProperty });
    }
    
    @Override
    public strictfp boolean hasCollision() {
        return false;
    }
    
    protected CustomBlock() {
        super(Material.LAYER);
        // The default state relies on heightProperty, which the static initializer has already set
        // when the class first loads.
        this.setDefaultState(this.stateContainer.getBaseState().with(CustomBlock.heightProperty, 1));
        this.setBounds(0.0f, 0.0f, 0.0f, 1.0f, 0.125f, 1.0f);
        this.setTickRandomly(true);
        this.setSoundType(SoundType.STONE);
        // This must come after setBounds, because it overrides the 0.125 top with 0 and leaves a
        // flat box until updateBounds runs.
        this.resetHeight();
    }
    
    // Decodes one-, two- and three-byte character sequences
    private static final strictfp String decodeChars(final byte[] array) {
        int count = 0;
        final int length;
        final char[] value = new char[length = array.length];
        int index = 0;
        while (index < length) {
            final int unit;
            // Values below 192 are copied as single chars, so stray continuation bytes (128–191)
            // pass through unchanged.
            if ((unit = 255 & array[index]) < 192) {
                value[count++] = (char)unit;
                if (CustomBlock.interruptRequested) {
                    throw null;
                }
            }
            else if (unit < 224) {
                // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
                final char high = (char)((char)(unit & 31) << 6);
                ++index;
                final char c = (char)(high | (char)(array[index] & 63));
                value[count++] = c;
                if (CustomBlock.interruptRequested) {
                    throw null;
                }
            }
            else if (index < length - 2) {
                final char high = (char)((char)(unit & 15) << 12);
                ++index;
                final char middle = (char)(high | (char)(array[index] & 63) << 6);
                ++index;
                final char c = (char)(middle | (char)(array[index] & 63));
                value[count++] = c;
            }
            ++index;
            if (CustomBlock.interruptRequested) {
                throw null;
            }
        }
        // count can be smaller than the input length, so only the filled prefix of the buffer is
        // used.
        return new String(value, 0, count);
    }
    
    @Override
    public strictfp boolean isTall(final BlockAccess blockReader, final BlockPos blockPos) {
        final long key = CustomBlock.cipherSeed ^ 0x18C05E921B2DL;
        try {
            // Heights 5 through 8 count as tall.
            if (blockReader.getBlockState(blockPos).getHeight(CustomBlock.heightProperty) >= 5) {
                return true;
            }
        }
        catch (FlowException ex) {
            throw wrapException(ex);
        }
        return false;
    }
    
    @Override
    public strictfp void onNeighborChanged(final World level, final BlockPos blockPos, final BlockState blockState, final Block block) {
        this.updateHeight(level, blockPos, blockState);
    }
    
    @Override
    public strictfp boolean canConnectTo(final World level, final BlockPos blockPos) {
        final long key = CustomBlock.cipherSeed ^ 0x2EE994ED0DACL;
        // A null result from FlowState.current() selects the full set of checks on the block
        // below.
        final String[] markers = FlowState.current();
        final BlockState below = level.getBlockState(blockPos.down());
        final Block block = below.getBlock();
        try {
            if (block == Blocks.UNSTABLE_BASE) {
                return false;
            }
            // Without markers, the block below is checked in full; otherwise only its collision counts
            if (markers == null) {
                if (CustomBlock.interruptRequested) {
                    throw null;
                }
                if (block == Blocks.UNSTABLE_BASE_DENSE) {
                    return false;
                }
                if (block.getMaterial() == Material.LEAVES) {
                    return true;
                }
                // Because hasCollision returns false for this class, a block of the same type
                // below supports this one only through this branch, at height 7 or 8.
                if (block == this && below.getHeight(CustomBlock.heightProperty) >= 7) {
                    return true;
                }
            }
            final boolean solid = block.hasCollision();
            if (markers != null) {
                return solid;
            }
            // Without markers, the block below must both have collision and have a material that
            // blocks movement.
            return solid && block.material.blocksMovement();
        }
        catch (FlowException ex) {
            throw wrapException(ex);
        }
    }
    
    @Override
    public strictfp boolean hasTileEntity() {
        return false;
    }
    
    /**
     * The boolean result is discarded by onNeighborChanged; removal happens here as a side effect.
     */
    private strictfp boolean updateHeight(final World level, final BlockPos blockPos, final BlockState blockState) {
        final long key = CustomBlock.cipherSeed ^ 0x28BB674AA9D2L;
        try {
            if (!this.canConnectTo(level, blockPos)) {
                this.dropItems(level, blockPos, blockState, 0);
                level.setBlockToAir(blockPos);
                return false;
            }
        }
        catch (FlowException ex) {
            throw wrapException(ex);
        }
        return true;
    }
    
    @Override
    public strictfp void resetHeight() {
        this.setHeight(0);
    }
    
    @Override
    public strictfp void harvestBlock(final World level, final Player rotation, final BlockPos blockPos, final BlockState blockState, final TileEntity neighbor) {
        // The stack size is height + 1, so height 3 drops four items; no drops come from
        // getDropCount, which returns 0.
        this.dropStack(level, blockPos, new ItemStack(Items.snowball, blockState.getHeight(CustomBlock.heightProperty) + 1, 0));
        level.setBlockToAir(blockPos);
        rotation.triggerAchievement(StatList.mineBlockStats[Block.getIdFor(this)]);
    }
    
    @Override
    public strictfp Item getItemDropped(final BlockState blockState, final Random random, final int n) {
        return Items.snowball;
    }
    
    @Override
    public strictfp BlockState getStateForData(final int data) {
        // Only the low three bits are used, mapping 0–7 to heights 1–8; for example, data 10 gives
        // (10 & 7) + 1 = 3.
        return this.getDefaultState().with(CustomBlock.heightProperty, (data & 7) + 1);
    }
    
    protected strictfp void setHeight(final int n) {
        // Callers pass the raw property value, so height 1 gives a top of 0.125 and height 8 fills
        // the whole block.
        this.setBounds(0.0f, 0.0f, 0.0f, 1.0f, n / 8.0f, 1.0f);
    }
    
    @Override
    public strictfp boolean shouldSideBeRendered(final BlockAccess blockReader, final BlockPos blockPos, final Direction placement) {
        final long key = CustomBlock.cipherSeed ^ 0x47CB5C85F5EDL;
        try {
            // The top face is always drawn; every other face follows the superclass check.
            if (placement == Direction.UP) {
                return true;
            }
            if (super.shouldSideBeRendered(blockReader, blockPos, placement)) {
                return true;
            }
            if (CustomBlock.interruptRequested) {
                throw null;
            }
        }
        catch (FlowException ex) {
            throw wrapException(ex);
        }
        return false;
    }
    
    @Override
    public strictfp int getHeight(final BlockState blockState) {
        // Returns 0–7, one less than the stored property, matching the n used by the collision
        // box.
        return blockState.getHeight(CustomBlock.heightProperty) - 1;
    }
    
    private static final strictfp FlowException wrapException(final FlowException ex) {
        return ex;
    }
    
    /**
     * The generic cast is unchecked, so the same Throwable is thrown unchanged and the declared
     * RuntimeException return is never actually produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
