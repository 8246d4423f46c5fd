/*
 * Keeps the components created for registered attributes, indexed both by the attribute itself and
 * by its name, and records for each ancestor of a registered attribute which descendants sit
 * beneath it. A subclass supplies createComponent, and register stores its result in byName and
 * byKey before walking the parent chain into dependents. attachAll and registerAll route
 * modifiers, keyed by attribute name, to the component already registered under that name, so they
 * only reach attributes registered before the call. errorMessage is computed once when the class
 * loads and is the message used when a duplicate name is rejected.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class ComponentRegistry {

    /**
     * Maps each registered attribute to the component that createComponent made for it; register
     * fills it together with byName.
     */
    protected transient Map byKey = Maps.newHashMap();
    protected transient Map byName = new NameMap();
    private static transient String errorMessage;
    public static transient boolean sleeping;
    /**
     * Links each ancestor to its descendant elements; as a HashMultimap it keeps a given parent
     * and element pair only once, so registering the same element again adds no duplicate link.
     */
    protected transient Multimap dependents = HashMultimap.create();
    private static transient long seed = Bootstrap2.combine(0x742d803a2ef5537bL ^ 0x6bfbd14d3357857dL,
            0x5ac0ec3ffb828232L ^ 0x64a9ccf2ad2e0452L, MethodHandles.lookup().lookupClass())
            .update(0x7cb738c1ed6ef9eeL ^ 0x7cb73e69cd4c1a61L);

    static {
        try {
            // The DES key is built from the eight bytes of this long; any failure in this block is
            // rethrown unchecked through rethrow, which aborts class initialisation.
            long key = seed ^ (0x9250eb4938977cd0L ^ 0x9250dc07dcfd1fb5L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                // Shifting left by 8 * index and then unsigned right by 56 isolates byte number
                // index of key, counting from the most significant byte, so keyBytes holds the
                // long in big-endian order.
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                index++;
                if (sleeping) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int marker = -1;
            if (sleeping) {
                throw null;
            }
            // The result of doFinal is turned into chars by decodeBytes and interned, and that
            // string becomes the duplicate-name message thrown by register.
            String message = decodeBytes(cipher.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
            if (sleeping) {
                throw null;
            }
            errorMessage = message;
            if (sleeping) {
                throw null;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Looks up by the attribute object itself rather than by its name, so it returns the component
     * created from that exact element.
     */
    public strictfp Attribute getComponent(Attribute element) {
        return (Attribute) this.byKey.get(element);
    }

    public strictfp Collection components() {
        return this.byName.values();
    }

    /**
     * Each entry maps an attribute name to a modifier; entries whose name has no registered
     * component are skipped, and the rest are attached in the multimap's iteration order.
     */
    public strictfp void attachAll(Multimap links) {
        Iterator iterator = links.entries().iterator();
        if (sleeping) {
            throw null;
        }
        while (true) {
            try {
                if (!iterator.hasNext()) {
                    return;
                }
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            Attribute component = this.getComponent((String) entry.getKey());
            try {
                if (component == null) {
                    continue;
                }
                component.attach((AttributeModifier) entry.getValue());
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            if (sleeping) {
                throw null;
            }
        }
    }

    public strictfp Attribute getComponent(String name) {
        return (Attribute) this.byName.get(name);
    }

    public strictfp void onAdded(Attribute component) {
    }

    /**
     * Returns the exception unchanged so that catch blocks can rethrow it as throw unwrap(e).
     */
    private static strictfp IllegalArgumentException unwrap(IllegalArgumentException is) {
        return is;
    }

    public strictfp Attribute register(Attribute element) {
        long key = seed ^ (0x568aeadd0c44fc03L ^ 0x568ab3ee86218c5cL);
        String[] labels = FlowState.current();
        try {
            // The duplicate-name check runs only when FlowState.current() returns null; otherwise
            // a repeated name is not rejected here.
            if (labels == null && this.byName.containsKey(element.getName())) {
                if (sleeping) {
                    throw null;
                }
                throw new IllegalArgumentException(errorMessage);
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        // The component is stored under both the element's name and the element itself before any
        // ancestor is recorded.
        Attribute component = this.createComponent(element);
        this.byName.put(element.getName(), component);
        this.byKey.put(element, component);
        Attribute parent = element.getParent();
        boolean checkParent = labels == null;

        // Every ancestor of the element records it as a dependent.
        while (true) {
            // With labels null, checkParent alternates: a non-null parent sends control to the
            // else branch, which records the element under that parent, and the chain then climbs
            // one level; the first null parent returns the component. For element E with parent A
            // whose parent is root B, dependents gains A to E and then B to E.
            if (checkParent) {
                if (parent != null) {
                    checkParent = false;
                    continue;
                }
                if (labels == null) {
                    return component;
                }
            } else {
                try {
                    this.dependents.put(parent, element);
                } catch (IllegalArgumentException e) {
                    throw unwrap(e);
                }
                if (sleeping) {
                    throw null;
                }
            }
            parent = parent.getParent();
            checkParent = true;
        }
    }

    /**
     * Builds the component stored for a newly registered element; register calls it once per call,
     * before the name, key and ancestors are recorded.
     */
    protected abstract Attribute createComponent(Attribute element);

    /**
     * Decodes bytes into chars in a UTF-8 style: values below 192 become one char, 192 to 223
     * start a two-byte sequence of five plus six bits, and 224 and above start a three-byte one of
     * four, six and six bits, which is dropped if fewer than two bytes follow. For 0xC3 0xA9, (3
     * << 6) | 41 gives 233. The char array is sized to the byte count, which is never exceeded
     * because each char consumes at least one byte.
     */
    private static strictfp String decodeBytes(byte[] in) {
        int count = 0;
        int length;
        char[] chars = new char[length = in.length];
        int index = 0;

        while (index < length) {
            int value;
            if ((value = 255 & in[index]) < 192) {
                chars[count++] = (char) value;
                if (sleeping) {
                    throw null;
                }
            } else if (value < 224) {
                char high = (char) ((char) (value & 31) << 6);
                index++;
                chars[count++] = (char) (high | (char) (in[index] & 63));
                if (sleeping) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 15) << 12);
                index++;
                char middle = (char) (high | (char) (in[index] & 63) << 6);
                index++;
                chars[count++] = (char) (middle | (char) (in[index] & 63));
            }

            index++;
            if (sleeping) {
                throw null;
            }
        }

        return new String(chars, 0, count);
    }

    /**
     * Routes entries like attachAll, but each modifier is both attached and then bound to the
     * named component.
     */
    public strictfp void registerAll(Multimap links) {
        Iterator iterator = links.entries().iterator();
        if (sleeping) {
            throw null;
        }
        while (true) {
            try {
                if (!iterator.hasNext()) {
                    return;
                }
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            Attribute component = this.getComponent((String) entry.getKey());
            try {
                if (component == null) {
                    continue;
                }
                component.attach((AttributeModifier) entry.getValue());
                component.bind((AttributeModifier) entry.getValue());
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            if (sleeping) {
                throw null;
            }
        }
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, propagates without being
     * wrapped; the RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
