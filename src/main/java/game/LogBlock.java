/*
 * Base for wooden log blocks with hardness 2.0 in the building tab, carrying an axis property
 * whose name is decrypted once when the class loads. Placement sets that axis from the axis of the
 * clicked face. Breaking a log flags nearby leaves for a decay check. The static initializer
 * finishes before any instance exists, so placement can read LOG_AXIS.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import world.BlockPos;
import client.LeavesBlock;

public abstract class LogBlock extends RotatedPillarBlock {
    public static transient boolean guard;
    /**
     * Static fields initialize in textual order, so this is set before the static block reads it.
     */
    private static transient long key = Bootstrap2.combine(0x7f518aa2835876fL ^ 0xa2fca291547fa9baL,
            0x8b285402469642a7L ^ 0x363fdd589d345eecL, MethodHandles.lookup().lookupClass())
            .update(0xacfedd7f287bfd0L ^ 0xacf71c628924804L);
    public static transient EnumProperty LOG_AXIS;
    
    // Builds a DES key from this class's key and decrypts the property name.
    static {
        try {
            final long seed = key ^ (0x37d1a4624a17f62bL ^ 0x37d1f62fdd64a52dL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            int i = 1;
            while (i < 8) {
                // Lays the seed out most significant byte first: shifting left by 8*i and then
                // right by 56 isolates byte i, so i = 1 gives the second-highest byte.
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                ++i;
                if (guard) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (guard) {
                throw null;
            }
            // The decrypted bytes are decoded and interned to name the property, whose values come
            // from Axis.
            LOG_AXIS = EnumProperty.create(decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern(), LogBlock.Axis.class);
        }
        catch (Throwable t) {
            // Any failure, checked or not, leaves the static initializer, so the class fails to
            // initialize.
            throw sneakyThrow(t);
        }
    }
    
    public LogBlock() {
        super(Material.WOOD);
        this.setCreativeTab(CreativeTab.BUILDING_BLOCKS);
        this.setHardness(2.0f);
        this.setStepSound(SOUND_TYPE_WOOD);
    }
    
    @Override
    public strictfp BlockState onBlockPlaced(final World world, final BlockPos pos, final Direction direction, final float hitX, final float hitY, final float hitZ, final int meta, final LivingEntity placer) {
        // The axis follows the clicked face: clicking a face on the X axis gives an X-axis log.
        return super.onBlockPlaced(world, pos, direction, hitX, hitY, hitZ, meta, placer).withProperty(LOG_AXIS, LogBlock.Axis.fromFacingAxis(direction.getAxis()));
    }
    
    @Override
    public strictfp void breakBlock(final World worldIn, final BlockPos pos, final BlockState state) {
        // The scan uses radius 4, but the loaded check uses 5, one block wider. If any of that
        // area is unloaded, no leaves are touched.
        final int radius = 4;
        final int loadedRadius = radius + 1;
        if (worldIn.isAreaLoaded(pos.add(-loadedRadius, -loadedRadius, -loadedRadius), pos.add(loadedRadius, loadedRadius, loadedRadius))) {
            // Visits 9 x 9 x 9 = 729 positions, the broken log's own position included.
            final Iterator iterator = BlockPos.getAllInBox(pos.add(-radius, -radius, -radius), pos.add(radius, radius, radius)).iterator();
            while (iterator.hasNext()) {
                final BlockPos nearbyPos = (BlockPos)iterator.next();
                final BlockState nearbyState = worldIn.getBlockState(nearbyPos);
                // Flags surrounding leaves so they re-check whether they should decay.
                if (nearbyState.getBlock().getMaterial() == Material.LEAVES && !(boolean)nearbyState.getValue(LeavesBlock.CHECK_DECAY)) {
                    // Only unflagged leaves are rewritten, so already-flagged ones cause no extra
                    // state writes.
                    worldIn.setBlockState(nearbyPos, nearbyState.withProperty(LeavesBlock.CHECK_DECAY, true), 4);
                }
            }
        }
    }
    
    // Decodes modified UTF-8 bytes into a string.
    private static strictfp String decodeBytes(final byte[] bytes) {
        int count = 0;
        final int length;
        final char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            final int value;
            // Bytes below 192 map straight to a char and bytes below 224 start a two-byte pair.
            // Higher bytes start a three-byte group only if two more bytes follow; otherwise that
            // lead byte is dropped. For 0xC3 0xA9 the result is (3 << 6) | 0x29 = 233.
            if ((value = 255 & bytes[index]) < 192) {
                chars[count++] = (char)value;
            }
            else if (value < 224) {
                final char high = (char)((char)(value & 31) << 6);
                ++index;
                chars[count++] = (char)(high | (char)(bytes[index] & 63));
            }
            else if (index < length - 2) {
                final char high = (char)((char)(value & 15) << 12);
                ++index;
                final char middle = (char)(high | (char)(bytes[index] & 63) << 6);
                ++index;
                chars[count++] = (char)(middle | (char)(bytes[index] & 63));
            }
            ++index;
        }
        // count trails index once multi-byte groups appear, so only the filled prefix becomes the
        // string.
        return new String(chars, 0, count);
    }
    
    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable passes without
     * being declared. The return type only allows callers to write throw sneakyThrow(t); the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
}
