/*
 * Defines a block whose single horizontal Direction property gets its name at class load. The name
 * comes from DES-decrypting a short string with a key built from decodeKey. That Direction selects
 * the collision panel set in setBlockBoundsBasedOnState. It also selects the neighbor checked in
 * onNeighborBlockChange, which drops the block and clears its position when that neighbor is not
 * solid. The static initializer must assign stateKey before the constructor or createBlockState
 * use it.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Property;
import game.BlockState;
import game.Block;
import game.BlockAccess;
import game.Direction;
import game.StateContainer;
import game.World;
import property.DirectionProperty;
import world.BlockPos;

/**
 * Block model whose only state property is the Direction held under stateKey; getMetaFromState and
 * getStateFromMeta convert between that Direction and its integer id.
 */
public final class ShapeModel
extends Block {
    public static transient DirectionProperty stateKey;
    public static transient boolean abortFlag;
    /**
     * Runs before the static block below, because static initializers execute in textual order.
     * The block reads this field on its first line.
     */
    private static transient long decodeKey = Bootstrap2.combine(0x907FD2F193AFE24L ^ 0x239D3325E44E428AL, 0xCF91572BFEBC8083L ^ 0xF5B54F1C61D9ABA2L, MethodHandles.lookup().lookupClass()).update(0xABBAAA911F7382ADL ^ 0xABBA05DA50356A23L);

    static {
        try {
            long l = decodeKey ^ (0x713715FC71951323L ^ 0x7137145A880B090DL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Evaluates to 2, which is Cipher.DECRYPT_MODE.
            int mode = (int)((long)-2133103868 ^ (long)-2133103866);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int)((long)-1607689222 ^ (long)-1607689230)];
            keyBytes[(int)((long)1716688759 ^ (long)1716688759)] = (byte)(l >>> (int)((long)-2045127898 ^ (long)-2045127906));
            int index = (int)((long)2122880848 ^ (long)2122880849);
            // Bytes 1 to 7 are each (l << index*8) >>> 56, so byte i holds the i-th byte of l
            // counting from the most significant end. Byte 0 is set just above with its own shift.
            while (index < (int)((long)-911609490 ^ (long)-911609498)) {
                keyBytes[index] = (byte)((l << index * (int)((long)781858008 ^ (long)781858000)) >>> (int)((long)560171533 ^ (long)560171573));
                ++index;
                if (abortFlag) {
                    throw null;
                }
            }
            cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)-1468974018 ^ (long)-1468974026)]));
            int sentinel = (int)((long)292235154 ^ (long)-292235155);
            if (abortFlag) {
                throw null;
            }
            // ISO-8859-1 maps each char of the literal to one byte to form the ciphertext. doFinal
            // removes the PKCS5 padding, and intern returns the pooled String.
            String decoded = ShapeModel.decodeModifiedUtf(cipher.doFinal("n\u00ef?\u00ee\u00ff\u00cbA\u00f2".getBytes("ISO-8859-1"))).intern();
            if (abortFlag) {
                throw null;
            }
            String name = decoded;
            if (abortFlag) {
                throw null;
            }
            // Created with Direction.Plane.HORIZONTAL. getStateFromMeta maps Y-axis directions to
            // NORTH before storing them.
            stateKey = DirectionProperty.create(name, Direction.Plane.HORIZONTAL);
        }
        catch (Throwable throwable) {
            // A non-Error throwable leaves the static initializer as ExceptionInInitializerError,
            // so class initialization fails and stateKey stays unset.
            throw ShapeModel.rethrow(throwable);
        }
    }

    public ShapeModel() {
        this.setDefaultState(this.blockState.getBaseState().withProperty(stateKey, Direction.NORTH));
    }

    /**
     * Decodes modified UTF-8. A byte below 0xC0 becomes one char. A byte from 0xC0 to 0xDF joins
     * its low 5 bits with the next byte's low 6 bits. A higher byte joins its low 4 bits with the
     * low 6 bits of each of the next two bytes.
     */
    private static final strictfp String decodeModifiedUtf(byte[] bytes) {
        int count = (int)((long)502553291 ^ (long)502553291);
        int length = bytes.length;
        char[] chars = new char[length];
        int index = (int)((long)-1090843199 ^ (long)-1090843199);
        while (index < length) {
            int value;
            // value is the byte read as unsigned (mask 0xFF). The bound is 0xC0, so bytes 0x80 to
            // 0xBF also become single chars.
            if ((value = (int)((long)137602633 ^ (long)137602742) & bytes[index]) < (int)((long)-288851222 ^ (long)-288851414)) {
                chars[count++] = (char)value;
                if (abortFlag) {
                    throw null;
                }
            } else if (value < (int)((long)-106127471 ^ (long)-106127503)) {
                // For example, bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
                char high = (char)((char)(value & (int)((long)587361317 ^ (long)587361338)) << (int)((long)662771526 ^ (long)662771520));
                ++index;
                char c = (char)(high | (char)(bytes[index] & (int)((long)1294673514 ^ (long)1294673493)));
                chars[count++] = c;
                if (abortFlag) {
                    throw null;
                }
            } else if (index < length - (int)((long)-2138446549 ^ (long)-2138446551)) {
                char high = (char)((char)(value & (int)((long)842742571 ^ (long)842742564)) << (int)((long)-2003303616 ^ (long)-2003303604));
                ++index;
                char mid = (char)(high | (char)(bytes[index] & (int)((long)-1589120133 ^ (long)-1589120188)) << (int)((long)-1758992081 ^ (long)-1758992087));
                ++index;
                // For example, bytes 0xE2 0x82 0xAC give (0x2 << 12) | (0x02 << 6) | 0x2C =
                // 0x20AC.
                char c = (char)(mid | (char)(bytes[index] & (int)((long)630722480 ^ (long)630722447)));
                chars[count++] = c;
            }
            ++index;
            if (abortFlag) {
                throw null;
            }
        }
        return new String(chars, (int)((long)-266837171 ^ (long)-266837171), count);
    }

    @Override
    public strictfp int getMetaFromState(BlockState state) {
        // Casts the value under stateKey to Direction, so that value must be a Direction.
        return ((Direction)state.get(stateKey)).getIndex();
    }

    @Override
    public strictfp void setBlockBoundsBasedOnState(BlockAccess settings, BlockPos property) {
        try {
            long l = decodeKey ^ (0x6C6D5E06E8EC97C2L ^ 0x6C6D1F161E545C20L);
            // Reads the facing from the world at the given position, so the bounds follow whatever
            // state is stored there now.
            Direction kind = (Direction)settings.getBlockState(property).get(stateKey);
            String[] names = FlowState.current();
            // Each panel is 0.125 thick and spans y 0.28125 to 0.78125, which is 0.5 high. Each
            // call passes the low corner first, then the high corner.
            float minY = 0.28125f;
            float maxY = 0.78125f;
            String[] cachedNames = names;
            float min = 0.0f;
            float max = 1.0f;
            float depth = 0.125f;
            try {
                this.setBlockBounds(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
                // without names only the panel on the facing side is added, otherwise all but the north one
                if (cachedNames == null) {
                    switch (kind) {
                        case NORTH: {
                            // For NORTH, z runs from 1 - 0.125 = 0.875 to 1, the side with the
                            // larger z. SOUTH takes z 0 to 0.125, and WEST and EAST use the same
                            // two ranges on x.
                            this.setBlockBounds(min, minY, 1.0f - depth, max, maxY, 1.0f);
                            if (abortFlag) {
                                throw null;
                            }
                            return;
                        }
                        case SOUTH: {
                            this.setBlockBounds(min, minY, 0.0f, max, maxY, depth);
                            return;
                        }
                        case WEST: {
                            this.setBlockBounds(1.0f - depth, minY, min, 1.0f, maxY, max);
                            return;
                        }
                        case EAST: {
                            this.setBlockBounds(0.0f, minY, min, depth, maxY, max);
                            if (abortFlag) {
                                throw null;
                            }
                            return;
                        }
                        // Any Direction without its own case leaves the full-cube call as the last
                        // call.
                        default: {
                            return;
                        }
                    }
                }
                // With names present the facing is ignored. The SOUTH, WEST and EAST boxes are set
                // in that order, so the EAST box is the last call.
                this.setBlockBounds(min, minY, 0.0f, max, maxY, depth);
                if (abortFlag) {
                    throw null;
                }
                this.setBlockBounds(1.0f - depth, minY, min, 1.0f, maxY, max);
                if (abortFlag) {
                    throw null;
                }
                this.setBlockBounds(0.0f, minY, min, depth, maxY, max);
                if (abortFlag) {
                    throw null;
                }
            }
            catch (FlowException modelException) {
                throw ShapeModel.passThrough(modelException);
            }
        }
        catch (Throwable throwable) {
            throw ShapeModel.rethrow(throwable);
        }
    }

    @Override
    protected strictfp StateContainer createBlockState() {
        // A one-element array, so stateKey is the container's only property.
        Property[] parts = new Property[(int)((long)-1716192024 ^ (long)-1716192023)];
        parts[(int)((long)1876888441 ^ (long)1876888441)] = stateKey;
        return new StateContainer(this, parts);
    }

    @Override
    public strictfp void onNeighborBlockChange(World registries, BlockPos property, BlockState state, Block rotation) {
        try {
            long l = decodeKey ^ (0x4C4696FFAEE26E15L ^ 0x4C46886FB71CEDDCL);
            Direction kind = (Direction)state.get(stateKey);
            check : {
                try {
                    // Contents are dropped only when the block behind it is not solid. The
                    // removal follows the drop so the contents are still reachable while they are
                    // dropped.
                    if (registries.getBlockState(property.offset(kind.getOpposite())).getBlock().getMaterial().isSolid()) break check;
                    this.dropBlockAsItem(registries, property, state, (int)((long)900135642 ^ (long)900135642));
                    registries.setBlockToAir(property);
                }
                catch (FlowException modelException) {
                    throw ShapeModel.passThrough(modelException);
                }
                if (abortFlag) {
                    throw null;
                }
            }
            // Runs in both outcomes, including after the block has been set to air.
            super.onNeighborBlockChange(registries, property, state, rotation);
        }
        catch (Throwable throwable) {
            throw ShapeModel.rethrow(throwable);
        }
    }

    /**
     * Returns its argument. The rethrown object then reaches the outer catch, which passes it
     * through rethrow.
     */
    private static final strictfp Throwable passThrough(Throwable throwable) {
        return throwable;
    }

    @Override
    public strictfp BlockState getStateFromMeta(int n) {
        long l = decodeKey ^ (0x56EA4798D4208A28L ^ 0x56EA31D63B6CDB87L);
        Direction kind = Direction.byIndex(n);
        // Ids whose Direction has Axis Y fall back to NORTH, so the returned state always holds
        // a horizontal Direction.
        if (kind.getAxis() == Direction.Axis.Y) {
            kind = Direction.NORTH;
        }
        // If n maps to a Y-axis Direction, the state holds NORTH, and getMetaFromState later
        // returns NORTH's index instead of n. Horizontal ids round-trip unchanged.
        return this.getDefaultState().withProperty(stateKey, kind);
    }

    /**
     * The cast to T is unchecked and erased, so any throwable, checked or not, leaves unwrapped.
     * The RuntimeException return type only lets callers write throw rethrow(t), and the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
