/*
 * Builds an enum-valued property whose allowed values are a chosen subset of an enum's constants,
 * each identified by the string key its NamedEnum supplies. The static factories all lead to one
 * constructor: a predicate filters every constant of the class, an array is wrapped in a list, and
 * a collection is passed straight through. The constructor stores the values twice, as an
 * immutable set returned by keyOf() and as a key-to-constant map. It rejects two constants sharing
 * a key, using a message prepared once when the class loads.
 */
package property;

import common.Bootstrap2;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EnumProperty extends AbstractProperty {
    /**
     * Filled only by the constructor; its keys are exactly the keys of the values held in
     * constants.
     */
    private transient Map byKey = Maps.newHashMap();
    private transient ImmutableSet constants;
    public static transient boolean tampered;
    private static transient String duplicateMessage;
    /**
     * Computed once at class initialisation from Bootstrap2 and this class's own lookup class; the
     * static block and the constructor each XOR it with a further constant to get a local value.
     */
    private static transient long seed = Bootstrap2.combine(0xd532eed4126151c4L ^ 0xbdca6c0dbb2ae614L, 0xd88a8e43f51f532fL ^ 0x64f32085259c28faL,
            MethodHandles.lookup().lookupClass()).update(0x1c53d6ba812ed1c7L ^ 0x1c536c7b773df4a6L);

    public final static strictfp EnumProperty create(final String key, final Class propertyClass) {
        // An always-true predicate admits every constant of propertyClass, in declaration order.
        return create(key, propertyClass, Predicates.alwaysTrue());
    }

    public final static strictfp EnumProperty get(final String key, final Class propertyClass) {
        // Same as the two-argument create; each call builds a new instance and nothing is cached.
        return create(key, propertyClass);
    }

    public strictfp String keyOf(final Enum o) {
        // Throws ClassCastException if the enum does not implement NamedEnum.
        return ((NamedEnum) o).getKey();
    }

    // Decrypts the prefix of the duplicate-key message with a DES key derived from the class seed.
    static {
        try {
            {
                long seed = EnumProperty.seed ^ (0xc27b214fad3cf2d3L ^ 0xc27b79685ed7d1abL);
                final Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
                final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                final byte[] key = new byte[8];
                // Key bytes are taken from the local seed most significant first: byte i is (seed
                // << 8i) >>> 56, so byte 1 is the second-highest byte.
                key [0] = (byte) (seed >>> 56);

                int i = 1;

                for(; i < 8;
                    ++i) {

                    key [i] = (byte) (seed << i * 8 >>> 56);

                }
                c.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
                duplicateMessage = decodeUtf8(c.doFinal("".getBytes("ISO-8859-1"))).intern();
            }
        } catch(final Exception e) {
            // Any cipher or decoding failure aborts class initialisation, leaving EnumProperty
            // unusable.
            throw new ExceptionInInitializerError(e);
        }

    }

    public final static strictfp EnumProperty create(final String key, final Class propertyClass,
                                                     final Enum[] values) {
        return create(key, propertyClass, Lists.newArrayList(values));
    }

    public final static strictfp EnumProperty create(final String key,
                                                     final Class propertyClass, final Collection values) {
        return new EnumProperty(key, propertyClass, values);
    }

    public final static strictfp EnumProperty create(final String key, final Class propertyClass,
                                                     final Predicate filter) {
        // Collections2.filter returns a live view, so the predicate runs as the constructor
        // iterates it, once for the set copy and once for the key loop.
        return create(key, propertyClass, Collections2.filter(Lists.newArrayList(propertyClass.getEnumConstants()), filter));
    }

    /**
     * Decodes UTF-8 by hand: lead bytes below 192 become one char, 192 to 223 start a two-byte
     * sequence, higher ones a three-byte sequence; buf is sized to the byte count because chars
     * never outnumber bytes.
     */
    private static final strictfp String decodeUtf8(final byte[] source) {
        int p = 0;

        final int sl;

        final char[] buf = new char[sl = source.length];

        int s = 0;

        for(; s < sl;) {

            int b1;

            if((b1 = 255
                       & source [s]) < 192) {

                buf [p++] = (char) b1;

            } else if(b1 < 224) {

                // For bytes 0xC3 0xA9: (3 << 6) | 0x29 = 0xE9.
                buf [p++] = (char) ((char) (b1 & 31)
                                        << 6 | (char) (source [++s]
                                                       & 63));

            } else {

                // A three-byte lead without two following bytes writes nothing; only s advances.
                if(s < sl - 2) {

                    buf [p++] = (char) ((char) (b1 & 15)
                                            << 12 | (char) ((char) (source [++s]
                                                                    & 63)
                                                            << 6) | (char) (source [++s]
                                                                            & 63));

                }
            }
            ++s;

        }

        // p counts the chars actually written, so the unused tail of buf is dropped.
        return new String(buf, 0, p);
    }

    protected EnumProperty(final String key, final Class propertyClass, final Collection possibleValues) {
        super(key, propertyClass);

        {
            long seed = EnumProperty.seed ^ (0xcc79ec8134ece77cL ^ 0xcc79f0f9c38c96f7L);
            // A constant listed twice collapses to one entry in the set, but the key loop below
            // still rejects it as a duplicate.
            this.constants = ImmutableSet.copyOf(possibleValues);

            try {
                for(final Iterator i = possibleValues.iterator(); i.hasNext();) {
                    final Enum constant = (Enum) i.next();

                    final String k = ((NamedEnum) constant).getKey();

                    try {
                        if(this.byKey.containsKey(k)) {
                            // The message is duplicateMessage, then the key, then a closing quote.
                            throw new IllegalArgumentException(duplicateMessage.concat(k).concat("'"));
                        }
                    } catch(final IllegalArgumentException e) {
                        // passThrough returns its argument unchanged, so the same exception
                        // propagates.
                        throw passThrough(e);
                    }
                    this.byKey.put(k, constant);

                }
            } catch(final IllegalArgumentException e1) {
                throw passThrough(e1);
            }

        }

    }

    private static final strictfp IllegalArgumentException passThrough(final IllegalArgumentException t) {
        return t;
    }

    @Override
    public strictfp String keyOf(final Comparable value) {
        // A value that is not an Enum throws ClassCastException.
        return keyOf((Enum) value);
    }

    @Override
    public strictfp Collection keyOf() {
        // The set is immutable, so callers cannot change the allowed values.
        return this.constants;
    }
}
