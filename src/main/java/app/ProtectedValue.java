/*
 * Defines a log block whose state pairs a wood-kind enum property with the inherited axis
 * property. The static initializer builds that kind property: it derives a DES key from a seed,
 * decrypts a stored string into the property name, and limits the property's values to the kinds
 * isSmall accepts. The metadata methods pack the kind and axis into one int and unpack it again.
 * Drops, picked stacks and creative listings carry only the kind's metadata. kindKey must be set
 * before any instance is built, because the constructor and createBlockState both read it.
 */
package app;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.StateContainer;
import game.BlockState;
import game.CreativeTab;
import game.Item;
import game.ItemStack;
import game.LogBlock;
import game.MapColor;
import game.PlanksBlock.WoodType;
import property.EnumProperty;

public final class ProtectedValue extends LogBlock {
    /**
     * The default state is an OAK log standing on the Y axis.
     */
    public ProtectedValue() {
        setDefaultState(stateContainer.getBaseState()
                .with(kindKey, WoodType.OAK)
                .with(LOG_AXIS, Axis.Y));
    }

    /**
     * When true, each check in this class runs throw null, which raises NullPointerException and
     * aborts the current method or the class initialization.
     */
    public static transient boolean tamperFlag;
    /**
     * Assigned only in the static initializer, so it is null until that block completes.
     */
    public static transient EnumProperty kindKey;
    /**
     * Static fields and blocks run in source order, so seed is computed before the static block
     * below reads it to derive the key.
     */
    private static transient long seed = Bootstrap2.combine(0x4dcc37e6bc1ca5faL ^ 0x9e38b7f9a896be8dL, 0x104935be154ea833L ^ 0xf9cd2278115a1139L, MethodHandles.lookup().lookupClass()).update(0xe3e294abe98a851aL ^ 0xe3e2fe7e1754578cL);

    static {
        long key = 0;
        int cipherMode = 0;
        int keyLength = 0;
        String cipherName = null;
        String algorithmId = null;
        String encrypted = null;

        // Any throwable from these assignments is rethrown unchanged through rethrowUnchecked.
        try {
            key = seed ^ (0xc1b0ba0a4c8d5978L ^ 0xc1b0e315cf80709dL);
            cipherMode = -1001171171 ^ -1001171169;
            keyLength = 704789503 ^ 704789495;
            encrypted = "";
            cipherName = "DES/CBC/PKCS5Padding";
            algorithmId = "DES";
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        try {
            Cipher cipher = Cipher.getInstance(cipherName);
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithmId);
                // Key bytes are the bytes of the seed-derived key, most significant first
                byte[] keyBytes = new byte[keyLength];
                keyBytes[144413729 ^ 144413729] = (byte) (key >>> (-1809390630 ^ -1809390622));
                for (int i = 686639326 ^ 686639327; i < (515446063 ^ 515446055); i++) {
                    keyBytes[i] = (byte) ((key << (i * (1413238763 ^ 1413238755))) >>> (809585777 ^ 809585737));
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // DESKeySpec uses the first eight bytes of the array and throws
                // InvalidKeyException if fewer are given.
                javax.crypto.SecretKey sk = factory.generateSecret(new DESKeySpec(keyBytes));
                // The IV bytes are all zero, so a given key and input always decrypt to the same
                // output.
                IvParameterSpec ivSpec = new IvParameterSpec(new byte[(-10918818) ^ (-10918826)]);
                cipher.init(cipherMode, sk, ivSpec);
                if (tamperFlag) {
                    throw null;
                }
                // ISO-8859-1 maps each char to exactly one byte, and bytesToString11 then decodes
                // the decrypted bytes.
                String s = bytesToString11(cipher.doFinal(encrypted.getBytes("ISO-8859-1")));
                String base = s;
                // Interning makes the property name share the canonical String instance.
                s = base.intern();
                if (tamperFlag) {
                    throw null;
                }
                kindKey = EnumProperty.create(s, WoodType.class, value -> isSmall(((WoodType) value)));
            } catch (Throwable t) {
                // unwrap returns the same throwable, and the outer catch rethrows it unchecked. A
                // failure here therefore aborts class initialization.
                throw unwrap(t);
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Decodes modified UTF-8 style bytes into a string
    private static final strictfp String bytesToString11(final byte[] bytes) {
        // The output can never hold more chars than there are input bytes, so idx ends at or below
        // bytes.length.
        var sb = new char[bytes.length];
        var idx = 0;
        final var blen = bytes.length;
        for (var i = 780353438 ^ 780353438; i < blen; i++) {
          var b1 = (int) bytes[i] & (1674258274 ^ 1674258333);
    
          if (b1 < (-501289579 ^ -501289643)) {
            sb[idx++] = (char) b1;
            if (tamperFlag) {
                throw null;
            }
          } else if (b1 < (-370614812 ^ -370615036)) {
            var b2 = (int) bytes[++i] & (387336276 ^ 387336299);
            sb[idx++] = (char) ((b1 & (990173076 ^ 990173067)) << (1204036273 ^ 1204036279) |
                b2);
            if (tamperFlag) {
                throw null;
            }
          } else if (i < blen - (-1271961516 ^ -1271961514)) {
            var b2 = (int) bytes[++i] & (1388910278 ^ 1388910329);
            var b3 = (int) bytes[++i] & (50712089 ^ 50712102);
            sb[idx++] = (char) ((b1 & (479802411 ^ 479802404)) << (263674208 ^ 263674220) |
                b2 << (1929037121 ^ 1929037127) | b3);
          }
          if (tamperFlag) {
              throw null;
          }
        }
        return new String(sb, 298657958 ^ 298657958, idx);
      }

      /**
       * Returns true only when the kind's metadata is below the threshold. A null kind makes
       * requireNonNull throw, and that exception is rethrown unchanged.
       */
      private static final strictfp boolean isSmall(final WoodType k) {
        try {
            try
            {
                if (Objects.requireNonNull(k).getMetadata() < (1091181888 ^ 1091181892)) {
                    if (tamperFlag) {
                        throw null;
                    }
                    return true;
                }
            } catch (FlowException _de) {
                throw unwrap(_de);
            }
            return false;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Returns its argument untouched, so callers throw the original exception.
     */
    private static final strictfp Throwable unwrap(final Throwable t) {
        return t;
    }

    @Override
    public strictfp int damageDropped(final BlockState ctx) {
        // The axis is ignored, so logs of one kind drop the same item whatever their orientation.
        return ((WoodType) ctx.get(kindKey)).getMetadata();
    }

    @Override
    public strictfp int getMetaFromState(final BlockState ctx) {
        // Starts from the kind's metadata and ORs in one extra bit pattern for X, Z or NONE; Y
        // adds nothing. This must stay the inverse of getStateFromMeta's 0, 4 and 8 cases.
        var mask = 0 ^ 0;

        var k = (WoodType) ctx.get(kindKey);
        mask |= k.getMetadata();

        switch ((Axis) ctx.get(LOG_AXIS)) {
            case X -> {
                mask |= -1168390611 ^ -1168390615;
                if (tamperFlag) {
                    throw null;
                }
            }
            case Z -> {
                mask |= -1843556914 ^ -1843556922;
                if (tamperFlag) {
                    throw null;
                }
            }
            case NONE -> mask |= 191924679 ^ 191924683;
            default -> {
                /* no-op */ }
        }
        return mask;
    }

    @Override
    protected strictfp ItemStack createStackedBlock(final BlockState ctx) {
        // A single stack of this block's item, with the kind's metadata as its damage value.
        return new ItemStack(
                Item.fromBlock(this),
                -313026426 ^ -313026425,
                ((WoodType) ctx.get(kindKey))
                        .getMetadata());
    }

    @Override
    public strictfp void getSubBlocks(final Item tok, final CreativeTab slot, final List out) {
        // Lists exactly four kinds, in the order OAK, SPRUCE, BIRCH, JUNGLE; any other kind does
        // not appear.
        out.add(new ItemStack(tok, 414737898 ^ 414737899, WoodType.OAK.getMetadata()));
        out.add(new ItemStack(tok, 841721779 ^ 841721778, WoodType.SPRUCE.getMetadata()));
        out.add(new ItemStack(tok, -1881585495 ^ -1881585496, WoodType.BIRCH.getMetadata()));
        out.add(new ItemStack(tok, 708508366 ^ 708508367, WoodType.JUNGLE.getMetadata()));
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int idx) {
        // The kind comes from the masked bits of idx, reduced with % before the byMetadata lookup.
        var base = getDefaultState()
                .with(
                        kindKey,
                        WoodType.byMetadata(
                                (idx & (-2126775283 ^ -2126775282)) % (1936588613 ^ 1936588609)));
        // A masked value of 0 gives Y, 4 gives X and 8 gives Z; any other value gives NONE.
        switch (idx & (2115522610 ^ 2115522622)) {
            case 0 -> base = base.with(LOG_AXIS, Axis.Y);
            case 4 -> base = base.with(LOG_AXIS, Axis.X);
            case 8 -> base = base.with(LOG_AXIS, Axis.Z);
            default -> base = base.with(LOG_AXIS, Axis.NONE);
        }
        return base;
    }

    @Override
    protected strictfp StateContainer createBlockState() {
        // Only these two properties exist, so every state varies only by kind and axis.
        return new StateContainer(this, kindKey, LOG_AXIS);
    }

    @Override
    public strictfp MapColor getMapColor(final BlockState ctx) {
        // Upright logs use the kind's own colour. For other axes, SPRUCE maps to ACACIA's colour,
        // BIRCH maps to PRESENT, and every other kind maps to SPRUCE's colour; for example, an OAK
        // log lying along X returns SPRUCE's colour.
        var k = (WoodType) ctx.get(kindKey);
        if ((Axis) ctx.get(LOG_AXIS) == Axis.Y) {
            return k.getMapColor();
        }
        if (tamperFlag) {
            throw null;
        }
        return switch (k) {
            case SPRUCE -> WoodType.ACACIA.getMapColor();
            case BIRCH -> MapColor.PRESENT;
            default -> WoodType.SPRUCE.getMapColor();
        };
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, is thrown as is. The
     * RuntimeException return type only lets callers write throw rethrowUnchecked(t); the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
