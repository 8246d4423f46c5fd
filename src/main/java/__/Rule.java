/*
 * Defines a log block whose state pairs a wood type with a log axis and packs both into a 4-bit
 * metadata value. isHigh limits the wood types to those with metadata of at least 4. Class loading
 * builds tierKey first, naming it with a string that DES decrypts using a key from keyBits and
 * that bytesToString17 then decodes. The constructor and createBlockState rely on tierKey already
 * being set. getStateFromMeta reads back the layout getMetaFromState writes, using kindOrdinals
 * and tierOrdinals to turn enum ordinals into switch cases.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import game.BlockState;
import game.CreativeTab;
import game.Item;
import game.ItemStack;
import game.LogBlock;
import game.MapColor;
import game.PlanksBlock;
import game.Property;
import game.StateContainer;

public final class Rule extends LogBlock {
    // Created in the static initializer under a decrypted name
    public static transient EnumProperty tierKey;

    /**
     * Computed once at class load from Bootstrap2 and this class's lookup class. The static block
     * XORs it with one more constant to form the DES key, so changing any of these constants
     * changes the key used to name tierKey.
     */
    private static transient long keyBits = Bootstrap2.combine(0x12e27b69cb1d0b71L ^ 0x5123bbcc1d563efaL, 0x455f1606c8dd27a3L ^ 0x84739257d1cedbe2L, MethodHandles.lookup().lookupClass())
            .update(0x5e6052c5dfda1274L ^ 0x5e60c9c4ba7e00a3L);

    /**
     * Every check of this flag is `throw null`, which raises NullPointerException when the flag is
     * true and does nothing while it is false.
     */
    public static transient boolean tamperFlag;

    static {
        try {
            // Any exception from key setup, decryption or property creation goes to rethrow and is
            // thrown unchanged, so class initialization fails and tierKey stays unassigned.
            long key = keyBits ^ (0x82bb3a876e587bfeL ^ 0x82bb07777fe108b2L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DES key: the eight bytes of key, most significant first
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte) (key >>> 56), (byte) (key << 1 * 8 >>> 56), (byte) (key << 2 * 8 >>> 56), (byte) (key << 3 * 8 >>> 56), (byte) (key << 4 * 8 >>> 56), (byte) (key << 5 * 8 >>> 56), (byte) (key << 6 * 8 >>> 56), (byte) (key << 7 * 8 >>> 56) })), new IvParameterSpec(new byte[8]));
            if (tamperFlag) {
                throw null;
            }
            // The literal's ISO-8859-1 bytes are decrypted, then decoded by bytesToString17 and
            // interned to give the property name.
            String staticKeyName = bytesToString17(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (tamperFlag) {
                throw null;
            }
            String dynamicKeyName = staticKeyName;
            if (tamperFlag) {
                throw null;
            }
            // isHigh filters the property's values, so tierKey admits only wood types with
            // metadata 4 or more.
            tierKey = EnumProperty.create(dynamicKeyName, PlanksBlock.WoodType.class, given -> isHigh((PlanksBlock.WoodType) given));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A lead byte selects a one-, two- or three-byte form. Its low 5 or 4 bits are joined with six
     * bits from each continuation byte. j counts the chars written, and the result is trimmed to
     * that count.
     */
    private static final strictfp String bytesToString17(byte[] src) {
        int j = 1843361318 ^ 1843361318;
        char[] out = new char[src.length];
        int i = -927019257 ^ -927019257;
        while (i < src.length) {
            // Masks to 0–255, because Java bytes are signed.
            int byte_ = ((int) -1214219472L ^ -1214219313) & src[i];
            if (byte_ < ((int) -654874277L ^ -654874213)) {
                out[j++] = (char) byte_;
                if (tamperFlag) {
                    throw null;
                }
            } else if (byte_ < ((int) 637431392L ^ 637431424)) {
                // Example: bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
                out[j++] = (char) ((char) (byte_ & ((int) -1298602787L ^ -1298602814)) << ((int) 1466506049L ^ 1466506055) | (char) (src[++i] & ((int) -1005435579L ^ -1005435526)));
                if (tamperFlag) {
                    throw null;
                }
            } else if (i < src.length - ((int) -870352773L ^ -870352775)) {
                out[j++] = (char) ((char) (byte_ & ((int) 1560045436L ^ 1560045427)) << ((int) -216105317L ^ -216105321) | (char) (src[++i] & ((int) -1630325846L ^ -1630325867)) << ((int) -1534851691L ^ -1534851693) | (char) (src[++i] & ((int) 1003791885L ^ 1003791922)));
            }
            ++i;
            if (tamperFlag) {
                throw null;
            }
        }
        return new String(out, (int) 196251220L ^ 196251220, j);
    }

    /**
     * Returns its argument unchanged, so isHigh's FlowException handler rethrows the same
     * exception.
     */
    private static final strictfp Throwable unwrapThrowable(final Throwable e) {
        return e;
    }

    @Override
    protected strictfp ItemStack createStackedBlock(final BlockState ctx) {
        // One item whose damage is metadata − 4, the same value damageDropped returns.
        return new ItemStack(Item.getItemFromBlock(this), (int) -471398328L ^ -471398327, ((PlanksBlock.WoodType) ctx.get(Rule.tierKey)).getMetadata() - ((int) 1904660562L ^ 1904660566));
    }

    /**
     * Gives true for wood types with metadata 4 or higher and false otherwise. For a null
     * argument, requireNonNull throws NullPointerException, which the outer catch rethrows
     * unchanged.
     */
    private static final strictfp boolean isHigh(PlanksBlock.WoodType t) {
        try {
            try {
                if (Objects.requireNonNull(t).getMetadata() >= ((int) 1933522998L ^ 1933522994)) {
                    int result = (int) -2047094177L ^ -2047094178;
                    if (tamperFlag) {
                        throw null;
                    }
                    return result != 0;
                }
            } catch (FlowException err) {
                throw unwrapThrowable(err);
            }
            return ((int) -2141410029L ^ -2141410029) != 0;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The static initializer runs before any instance is built, so tierKey is set here. The
     * default state is ACACIA on axis Y.
     */
    public Rule() {
        this.setDefaultState(this.blockState.getBaseState().with(tierKey, PlanksBlock.WoodType.ACACIA).with(LOG_AXIS, LogBlock.Axis.Y));
    }

    @Override
    public strictfp int getMetaFromState(final BlockState ctx) {
        int magic = 692272626 ^ 692272626;
        // The low bits hold metadata − 4; for example, a type with metadata 5 gives 1.
        magic |= ((PlanksBlock.WoodType) ctx.get(Rule.tierKey)).getMetadata() - ((int) 121057207L ^ 121057203);
        // kindOrdinals maps X to case 1 (adds 4), Z to case 3 (adds 8) and NONE to case 4 (adds
        // 12). Y is case 2, which has no branch here, so it adds nothing. Metadata 5 with axis Z
        // gives 1 | 8 = 9.
        switch (kindOrdinals()[((LogBlock.Axis) ctx.get(LOG_AXIS)).ordinal()]) {
            case 1:
                magic |= (int) -24851810L ^ -24851814;
                if (tamperFlag) {
                    throw null;
                }
                break;
            case 3:
                magic |= (int) -1632981065L ^ -1632981057;
                if (tamperFlag) {
                    throw null;
                }
                break;
            case 4:
                magic |= (int) -1081205375L ^ -1081205363;
                break;
        }
        return magic;
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int id) {
        String[] data = FlowState.current();
        BlockState baseCtx = getDefaultState();
        // The tier comes from the low two bits plus 4, so id 9 gives byMetadata(5).
        BlockState ctx = baseCtx.with(Rule.tierKey, PlanksBlock.WoodType.byMetadata((id & ((int) -1071830234L ^ -1071830235)) + ((int) -688236345L ^ -688236349)));
        String[] strings = data;
        // When FlowState.current() is null, bits 2–3 choose the axis: 9 & 12 = 8 gives Z, which
        // reverses getMetaFromState.
        if (strings == null)
            switch (id & ((int) 555683896L ^ 555683892)) {
                case 0:
                    return ctx.with(LOG_AXIS, LogBlock.Axis.Y);
                case 4:
                    return ctx.with(LOG_AXIS, LogBlock.Axis.X);
                case 8:
                    return ctx.with(LOG_AXIS, LogBlock.Axis.Z);
                default:
                    return ctx.with(LOG_AXIS, LogBlock.Axis.NONE);
            }
        // Reached only when FlowState.current() is non-null. The last with call sets NONE, so the
        // axis is NONE for any id.
        return ctx.with(LOG_AXIS, LogBlock.Axis.X).with(LOG_AXIS, LogBlock.Axis.Z).with(LOG_AXIS, LogBlock.Axis.NONE);
    }

    @Override
    protected strictfp StateContainer createBlockState() {
        // Lists tierKey and LOG_AXIS as the state's properties. tierKey must already be built by
        // the static initializer.
        return new StateContainer(this, new Property[] { tierKey, LOG_AXIS });
    }

    @Override
    public strictfp void getSubBlocks(final Item owner, final CreativeTab builder, final List parts) {
        // Adds one ACACIA and one DARK_OAK item, each with damage metadata − 4, matching
        // createStackedBlock and damageDropped.
        parts.add(new ItemStack(owner, (int) 522501025L ^ 522501024, PlanksBlock.WoodType.ACACIA.getMetadata() - ((int) -1297300565L ^ -1297300561)));
        parts.add(new ItemStack(owner, (int) 1602035656L ^ 1602035657, PlanksBlock.WoodType.DARK_OAK.getMetadata() - ((int) 2103016963L ^ 2103016967)));
    }

    @Override
    public strictfp MapColor getMapColor(final BlockState ctx) {
        PlanksBlock.WoodType tier = (PlanksBlock.WoodType) ctx.get(Rule.tierKey);
        // Logs on axis Y (case 2) take their own tier's map color; all other axes fall through.
        switch (kindOrdinals()[((LogBlock.Axis) ctx.get(LOG_AXIS)).ordinal()]) {
            case 2:
                return tier.getMapColor();
        }
        // For any axis but Y, DARK_OAK (case 6) uses DARK_OAK's color, and every other tier uses
        // stoneColor.
        switch (tierOrdinals()[tier.ordinal()]) {
            case 6:
                return PlanksBlock.WoodType.DARK_OAK.getMapColor();
        }
        return MapColor.stoneColor;
    }

    /**
     * Lazily builds and caches a table from Axis ordinal to case number: X 1, Y 2, Z 3, NONE 4. A
     * NoSuchFieldError leaves that slot at 0, which matches no case in the callers' switches. The
     * cache is written without locking, so concurrent first calls at worst build equal tables.
     */
    static final strictfp int[] kindOrdinals() {
        int[] ordinals = kindOrdinalsCache;
        if (ordinals == null) {
            ordinals = new int[LogBlock.Axis.values().length];
            try {
                ordinals[LogBlock.Axis.NONE.ordinal()] = (int) 902652172L ^ 902652168;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[LogBlock.Axis.X.ordinal()] = (int) 1295121674L ^ 1295121675;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[LogBlock.Axis.Y.ordinal()] = (int) -1424915918L ^ -1424915920;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[LogBlock.Axis.Z.ordinal()] = (int) 667102712L ^ 667102715;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            kindOrdinalsCache = ordinals;
        }
        return ordinals;
    }

    /**
     * Uses the same lazy pattern for wood types: OAK 1, SPRUCE 2, BIRCH 3, JUNGLE 4, ACACIA 5,
     * DARK_OAK 6. getMapColor tests only case 6.
     */
    static final strictfp int[] tierOrdinals() {
        int[] ordinals = tierOrdinalsCache;
        if (ordinals == null) {
            ordinals = new int[PlanksBlock.WoodType.values().length];
            try {
                ordinals[PlanksBlock.WoodType.ACACIA.ordinal()] = (int) 1289447718L ^ 1289447715;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[PlanksBlock.WoodType.BIRCH.ordinal()] = (int) 1265875117L ^ 1265875118;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[PlanksBlock.WoodType.DARK_OAK.ordinal()] = (int) 1075359272L ^ 1075359278;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[PlanksBlock.WoodType.JUNGLE.ordinal()] = (int) -1657813503L ^ -1657813499;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[PlanksBlock.WoodType.OAK.ordinal()] = (int) 1497237681L ^ 1497237680;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                ordinals[PlanksBlock.WoodType.SPRUCE.ordinal()] = (int) 1963443493L ^ 1963443495;
                if (tamperFlag) {
                    throw null;
                }
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            tierOrdinalsCache = ordinals;
        }
        return ordinals;
    }

    @Override
    public strictfp int damageDropped(final BlockState ctx) {
        // Example: a type with metadata 5 drops with damage 1.
        return ((PlanksBlock.WoodType) ctx.get(Rule.tierKey)).getMetadata() - ((int) 1007065475L ^ 1007065479);
    }

    /**
     * Throws any throwable unchecked. The cast to T is erased, so checked exceptions need no
     * throws clause. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stays null until the first tierOrdinals call fills it.
     */
    private static transient int[] tierOrdinalsCache;

    /**
     * Stays null until the first kindOrdinals call fills it.
     */
    private static transient int[] kindOrdinalsCache;
}
