package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;

public final class ToggleProperty extends Property {
    private static transient long keySeed = Bootstrap2.combine(0xd8e218d94dcf259aL, 0x13fe0942539c45b5L,
            MethodHandles.lookup().lookupClass()).update(0x0426f7ad8e62L);
    public static transient Attribute enabled;
    public static transient boolean guard;
    public static transient EnumProperty modeKey;

    static {
        try {
            final long seed = keySeed ^ 0x6df1a6205e30L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // the DES key is the eight bytes of the seed, most significant first
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte) (seed << n * 8 >>> 56);
                n++;
                if (guard) {
                    throw null;
                }
            }
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] names = new String[2];
            int count = 0;
            final String packed = "";
            final int length = "".length();
            int chunk = 8;
            int offset = -1;
            // each piece is followed by a char giving the length of the next one
            while (true) {
                offset++;
                final String piece = packed.substring(offset, offset + chunk);
                if (guard) {
                    throw null;
                }
                final String decoded = bytesToString(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                if (guard) {
                    throw null;
                }
                names[count++] = decoded;
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(offset);
                if (guard) {
                    throw null;
                }
            }
            if (guard) {
                throw null;
            }
            modeKey = EnumProperty.get(names[1], ToggleProperty$Mode.class);
            enabled = Attribute.get(names[0]);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public @Override strictfp Holder apply(final Holder t, final App theApp, final Path path) {
        final String[] names = FlowState.current();
        Holder t2 = t;
        try {
            if (names != null || t2.get(ToggleProperty.modeKey) != ToggleProperty$Mode.UNSET) {
                return t2;
            }
            if (guard) {
                throw null;
            }
            final Property owner = theApp.getChild(path.getKey()).getOwner();
            final boolean value;
            if (owner == Constants.NONE) {
                value = true;
            }
            else {
                if (guard) {
                    throw null;
                }
                value = owner == Constants.NIL;
            }
            t2 = t2.with(ToggleProperty.enabled, Boolean.valueOf(value));
        }
        catch (FlowException failure) {
            throw wrap(failure);
        }
        return t2;
    }

    public @Override strictfp void register(final Registry registry, final Config config, final List list) {
        list.add(new Option(this, 1, ToggleProperty$Mode.NORMAL.getId()));
        list.add(new Option(this, 1, ToggleProperty$Mode.SECONDARY.getId()));
        list.add(new Option(this, 1, ToggleProperty$Mode.UNSET.getId()));
    }

    // decodes modified UTF-8; bytes that fit no sequence are skipped
    private static final strictfp String bytesToString(final byte[] bytes) {
        int n = 0;
        final int length;
        final char[] array = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            final int a;
            if ((a = 0xFF & bytes[i]) < 0xC0) {
                array[n++] = (char) a;
                if (guard) {
                    throw null;
                }
            }
            else if (a < 0xE0) {
                final char high = (char) ((char) (a & 31) << 6);
                i++;
                final char c = (char) (high | (char) (bytes[i] & 63));
                array[n++] = c;
                if (guard) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char) ((char) (a & 15) << 12);
                i++;
                final char middle = (char) (high | (char) (bytes[i] & 63) << 6);
                i++;
                final char c = (char) (middle | (char) (bytes[i] & 63));
                array[n++] = c;
            }
            i++;
            if (guard) {
                throw null;
            }
        }
        return new String(array, 0, n);
    }

    public @Override strictfp Holder fromIndex(final int n) {
        return enabledHolder().with(ToggleProperty.modeKey, ToggleProperty$Mode.fromIndex(n));
    }

    public @Override strictfp int indexOf(final Holder t) {
        ToggleProperty$Mode mode = (ToggleProperty$Mode) t.get(ToggleProperty.modeKey);
        if (mode == ToggleProperty$Mode.UNSET) {
            mode = ToggleProperty$Mode.NORMAL;
        }
        return mode.getId();
    }

    public @Override strictfp Instance getOption(final Holder t) {
        return ((ToggleProperty$Mode) t.get(ToggleProperty.modeKey)).getInstance();
    }

    protected @Override strictfp Table createTable() {
        final Trait[] traits = new Trait[2];
        traits[0] = ToggleProperty.modeKey;
        traits[1] = ToggleProperty.enabled;
        return new Table(this, traits);
    }

    public @Override strictfp int lookup(final Holder t) {
        return ((ToggleProperty$Mode) t.get(ToggleProperty.modeKey)).getId();
    }

    protected ToggleProperty() {
        super(Owner.UNSET);
        this.setDefaultHolder(holderFactory.createDefault().with(ToggleProperty.modeKey, ToggleProperty$Mode.NORMAL).with(ToggleProperty.enabled, Boolean.FALSE));
        this.setConfig(Config.DEFAULT);
    }

    public @Override strictfp int compare(final Descriptor descriptor, final Path path) {
        final String[] names = FlowState.current();
        final Holder child = descriptor.getChild(path);
        try {
            if (names == null && child.getOwner() != this) {
                if (guard) {
                    throw null;
                }
                return 0;
            }
        }
        catch (FlowException failure) {
            throw wrap(failure);
        }
        return ((ToggleProperty$Mode) child.get(ToggleProperty.modeKey)).getId();
    }

    private static final strictfp FlowException wrap(final FlowException ex) {
        return ex;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
