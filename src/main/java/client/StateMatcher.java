/*
 * Tests block states against a block: a state is accepted only when it has the same owner as that
 * block's state container and its value for each registered property passes that property's
 * predicate. of builds a matcher with no property tests, and with adds one test per property,
 * returning this so calls can be chained. apply casts its argument and delegates to matches.
 * separator is decrypted and decoded once at class load and used only in the message with throws
 * for a property the container does not have.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.StateContainer;
import game.Property;
import game.BlockState;
import game.Block;

public final class StateMatcher extends game.BlockStatePredicate implements Predicate {

    /**
     * Container taken from the block passed to of; its owner is compared in matches and its
     * properties bound what with accepts.
     */
    private transient StateContainer source;

    /**
     * Computed at class load from constants and this class; XORed with another constant to form
     * the DES key for separator.
     */
    private static transient long dynVar = Bootstrap2.combine(0x8d5a1ec419ed8a8bL ^ 0x1747f51c1289b456L,
            0x4e8178e7c3098b58L ^ 0x2bc195714fe32a6bL, MethodHandles.lookup().lookupClass())
            .update(0xe7798b9c0601a988L ^ 0xe779af3cf1240afcL);

    /**
     * Maps each Property to its Predicate; being a HashMap, the order in which properties are
     * tested is unspecified.
     */
    private transient Map predicates;

    public static transient boolean aborted;

    /**
     * Placed between the container and the property in the IllegalArgumentException message thrown
     * by with.
     */
    private static transient String separator;

    /**
     * Private, so instances come only from of, which always starts with an empty predicate map.
     */
    private StateMatcher(final StateContainer source) {
        super();
        this.predicates = Maps.newHashMap();
        this.source = source;
    }

    @Override
    public strictfp boolean apply(final Object o) {
        // Any argument that is not a BlockState raises ClassCastException here.
        return this.matches((BlockState) o);
    }

    public strictfp boolean matches(final BlockState state) {
        String[] flags = FlowState.current();
        try {
            // When flags are present, only the owners are compared and the registered property
            // predicates are not consulted.
            if (flags != null) {
                return state.getOwner().equals(this.source.getOwner());
            }
            // A null state is rejected before its owner is read.
            if (state == null) {
                return false;
            }
            if (aborted) {
                throw null;
            }
            if (!state.getOwner().equals(this.source.getOwner())) {
                return false;
            }
        } catch (IllegalArgumentException ex) {
            throw passThrough(ex);
        }
        if (aborted) {
            throw null;
        }
        // every registered property value has to satisfy its predicate
        final Iterator iterator = this.predicates.entrySet().iterator();
        // With no predicates registered, every state with the same owner matches; otherwise the
        // first failing predicate ends the loop.
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            final Comparable value = state.getValue((Property) entry.getKey());
            if (!((Predicate) entry.getValue()).apply(value)) {
                return false;
            }
        }
        return true;
    }

    public static final strictfp StateMatcher of(final Block holder) {
        // Passes the block's state definition, so owner and property checks refer to that block.
        return new StateMatcher(holder.getStateDefinition());
    }

    static {
        try {
            // Forms the DES key from dynVar as in ProgressScreen, with its own constant.
            long key = dynVar ^ (0x5563e2383d6c6e06L ^ 0x5563dde1c63e74ebL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // DES key bytes are taken from the derived key, most significant byte first
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                // Byte i of the key, counting from the most significant; 0x0102030405060708 yields
                // 01 through 08.
                array[i] = (byte) (key << i * 8 >>> 56);
                ++i;
                if (aborted) {
                    throw null;
                }
            }
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            if (aborted) {
                throw null;
            }
            // Decrypts, decodes with decodeBytes and interns the result that becomes separator.
            final String s = decodeBytes(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (aborted) {
                throw null;
            }
            separator = s;
            if (aborted) {
                throw null;
            }
        } catch (Throwable t) {
            // Any failure is rethrown unchanged, so the class fails to initialize.
            throw sneakyThrow(t);
        }
    }

    public strictfp StateMatcher with(final Property property, final Predicate predicate) {
        try {
            // Precondition: the property must belong to the source container; otherwise the
            // message joins the container, separator and property.
            if (!this.source.getProperties().contains(property)) {
                throw new IllegalArgumentException(this.source + separator + property);
            }
        } catch (IllegalArgumentException ex) {
            throw passThrough(ex);
        }
        // Registering the same property again replaces its earlier predicate rather than adding a
        // second test.
        this.predicates.put(property, predicate);
        return this;
    }

    private static final strictfp IllegalArgumentException passThrough(final IllegalArgumentException ex) {
        // Returns its argument unchanged so the catch block rethrows the same exception.
        return ex;
    }

    // decodes 1-, 2- and 3-byte sequences into chars
    private static final strictfp String decodeBytes(final byte[] array) {
        int n = 0;
        int length;
        final char[] array2 = new char[length = array.length];
        int n2 = 0;
        while (n2 < length) {
            final int n3;
            // Bytes below 192 are copied as single chars.
            if ((n3 = 255 & array[n2]) < 192) {
                array2[n++] = (char) n3;
                if (aborted) {
                    throw null;
                }
            } else if (n3 < 224) {
                // Two-byte form: 0xC3 0xA9 yields (3<<6)|0x29 = 233.
                char c = (char) ((char) (n3 & 31) << 6);
                ++n2;
                c = (char) (c | (char) (array[n2] & 63));
                array2[n++] = c;
                if (aborted) {
                    throw null;
                }
            } else if (n2 < length - 2) {
                char c = (char) ((char) (n3 & 15) << 12);
                ++n2;
                c = (char) (c | (char) (array[n2] & 63) << 6);
                ++n2;
                c = (char) (c | (char) (array[n2] & 63));
                array2[n++] = c;
            }
            ++n2;
            if (aborted) {
                throw null;
            }
        }
        // Only the first n chars are kept, since multi-byte input produces fewer chars than bytes.
        return new String(array2, 0, n);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure lets a checked Throwable escape undeclared; the return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
