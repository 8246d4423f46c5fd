/*
 * Implements Trader as a holder for a player, a display name, a trade inventory built on
 * construction and a replaceable offer list. getOffers returns whatever setOffers last stored.
 * store and verifyGoods do nothing, and useOffer only advances the given offer. When no display
 * name was given, the display name falls back to a class-wide name that the static initializer
 * sets once from a DES/CBC decryption keyed through Bootstrap2.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.CipheredStrings;
import __.EntryList;

public final class SimpleTrader implements Trader
{
    /**
     * The player this trader acts for, returned by getActor and handed to the trade inventory.
     */
    private transient Player world;
    private transient TradeInventory inventory;
    private transient TextComponent displayName;
    private transient EntryList offers;
    
    public static transient boolean disabled;
    /**
     * Set once by Bootstrap2 in the static initializer; the DES key is this value XORed with a
     * constant.
     */
    private static transient long decryptKey;
    /**
     * Assigned in the static initializer before any instance exists, and used by getDisplayName as
     * fallback text.
     */
    private static transient String cachedName;
    
    @Override
    strictfp public TextComponent getDisplayName() {
        // The fallback component is built only when FlowState.current() returns null and no
        // display name was supplied.
        final String[] tokens = FlowState.current();
        final TextComponent displayName = this.displayName;
        try {
            if (tokens == null && displayName == null) {
                return new FormattedComponent(SimpleTrader.cachedName, new Object[0]);
            }
        }
        catch (FlowException wrapException) {
            // wrapException returns its argument, so the same FlowException propagates.
            throw wrapException(wrapException);
        }
        // When the class-wide disabled flag is set, throw null raises a NullPointerException
        // instead of returning.
        if (disabled) {
            throw null;
        }
        // This is null when tokens were non-null and no name was supplied.
        return displayName;
    }
    
    public SimpleTrader(final Player world, final TextComponent displayName) {
        this.world = world;
        this.displayName = displayName;
        // Built last, so this trader is passed in with world and displayName already assigned.
        this.inventory = new TradeInventory(world, this);
    }
    
    @Override
    strictfp public void setOffers(final EntryList offers) {
        this.offers = offers;
    }
    
    @Override
    strictfp public EntryList getOffers(final Player actor) {
        // The actor is ignored, and every caller gets the list from the last setOffers call, which
        // is null before the first call.
        return this.offers;
    }
    
    @Override
    strictfp public void store(final Player actor) {
    }
    
    @Override
    strictfp public void useOffer(final CipheredStrings offer) {
        offer.advance();
    }
    
    @Override
    strictfp public void verifyGoods(final ItemStack goods) {
    }
    
    @Override
    strictfp public Player getActor() {
        return this.world;
    }
    
    static {
        // The seed comes from Bootstrap2, combined with this class obtained through
        // MethodHandles.lookup().
        decryptKey = Bootstrap2.combine(0x2852cef9913f0264L, 0x84a4feb2c39366eeL, MethodHandles.lookup().lookupClass()).update(0x1ccda9fbbe0dL);
        try {
            final long key = decryptKey ^ 0x53228450773L;
            final Cipher instance;
            final Cipher obj = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            final int opmode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first. key >>> 56 is the top byte, and for i = 1
            // the value is shifted left by 8 and then right by 56 to give the second byte,
            // continuing up to i = 7.
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
                if (disabled) {
                    throw null;
                }
            }
            obj.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (disabled) {
                throw null;
            }
            // The decrypted bytes become chars through bytesToString, and the result is interned
            // before being cached.
            final String name = bytesToString(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (disabled) {
                throw null;
            }
            SimpleTrader.cachedName = name;
            if (disabled) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure escapes the initializer unchecked and surfaces as an
            // ExceptionInInitializerError unless it is already an Error.
            throw rethrow(t);
        }
    }
    
    /**
     * Lead bytes below 192 map straight to a char, 192 to 223 start a two-byte pair, and higher
     * values start a three-byte group. The returned String holds only the chars actually written.
     */
    private static final strictfp String bytesToString(final byte[] array) {
        final char[] array2 = new char[array.length];
        int index = 0;
        for (int i = 0; i < array2.length; ++i) {
            final int n = array[i] & 0xFF;
            if (n < 192) {
                array2[index++] = (char)n;
                if (disabled) {
                    throw null;
                }
            }
            else if (n < 224) {
                // Example: the bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
                array2[index++] = (char)((n & 0x1F) << 6 | (char)(array[++i] & 0x3F));
                if (disabled) {
                    throw null;
                }
            }
            else if (i < array2.length - 2) {
                array2[index++] = (char)((n & 0xF) << 12 | (char)((array[++i] & 0x3F) << 6) | (char)(array[++i] & 0x3F));
            }
            if (disabled) {
                throw null;
            }
        }
        return new String(array2, 0, index);
    }
    
    private static final strictfp FlowException wrapException(final FlowException t) {
        return t;
    }
    
    /**
     * The unchecked cast to T lets any Throwable be thrown without being declared, and the return
     * type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
