/*
 * Holds a set of objects and, beside it, one list per known class of the objects assignable to
 * that class, so that lookups by class walk only matching entries. The root type's list is the
 * main item list itself, so add fills both at once, and register builds a new class's list by
 * scanning every item already held. view and contains resolve a class lazily: a subtype of the
 * root type is registered on first use, and any other class is rejected with
 * IllegalArgumentException. Classes passed to register go into one static set shared by all
 * instances, and each new instance registers all of them when constructed.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.invoke.MethodHandles;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ClassIndex extends AbstractSet {
    /**
     * The main list, also stored in byClass under the root type; size and iterator read only this
     * list.
     */
    private transient List items;
    public static transient boolean guard;
    /**
     * Every class ever passed to register on any instance; the constructor replays these on each
     * new instance.
     */
    private static transient Set registered;
    /**
     * Start of the message resolve puts on its IllegalArgumentException, followed by the rejected
     * class.
     */
    private static transient String errorPrefix;
    private static transient long seed = Bootstrap2.combine(0x70d3342e0d7553bcL ^ 0xc7282e7fcab80d55L,
            0x82cacbdf7e6dbc68L ^ 0xad719d03b3be0553L, MethodHandles.lookup().lookupClass())
            .update(0xf89f766ab34b0c55L ^ 0xf89fbec9fce5c1bdL);
    /**
     * Maps each registered class to the objects assignable to it, in the order they were added.
     */
    private transient Map byClass = Maps.newHashMap();
    /**
     * Identity set of classes known to this instance; add and remove visit only these classes'
     * lists.
     */
    private transient Set classes = Sets.newIdentityHashSet();
    /**
     * Upper bound for resolve: classes not assignable to it are rejected.
     */
    private transient Class rootType;

    static {
        // Builds errorPrefix and the shared registered set; a failure in any cipher call ends
        // class initialization.
        try {
            final long block_num = ClassIndex.seed ^ (0x4586263cdffbbb73L ^ 0x45862dc489103f35L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int n = Cipher.DECRYPT_MODE;
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // The DES key is made of the eight bytes of the seed, highest first.
            final byte[] array = new byte[8];
            array[0] = (byte) (block_num >>> 56);
            int i = 1;
            while (i < 8) {
                array[i] = (byte) (block_num << i * 8 >>> 56);
                ++i;
            }
            instance.init(n, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            ClassIndex.errorPrefix = decode(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            ClassIndex.registered = Sets.newHashSet();
        }
        catch (Throwable t) {
            // rethrow lets checked exceptions from the cipher calls leave the initializer without
            // being wrapped.
            throw rethrow(t);
        }
    }

    @Override
    public strictfp boolean contains(final Object o) {
        // Looks only in the list for the object's runtime class, which view registers if it is
        // new; a null argument fails on getClass.
        return Iterators.contains(this.view(o.getClass()).iterator(), o);
    }

    /**
     * Appends o to clazz's list, creating a one-element list the first time the class gets a
     * match.
     */
    private strictfp void index(final Object o, final Class clazz) {
        final long block_num = ClassIndex.seed ^ (0x75af52cbc78c120eL ^ 0x75af53ffb713aeccL);
        final List list = (List) this.byClass.get(clazz);
        try {
            if (list == null) {
                this.byClass.put(clazz, Lists.newArrayList(new Object[]{o}));
                if (ClassIndex.guard) {
                    throw new NullPointerException();
                }
                return;
            }
        }
        catch (IllegalArgumentException ex) {
            throw pass(ex);
        }
        list.add(o);
    }

    @Override
    public strictfp int size() {
        return this.items.size();
    }

    /**
     * @param clazz
     * @return
     */
    private strictfp Iterator iteratorFor(final Class clazz) {
        final long block_num = ClassIndex.seed ^ (0x5ff5ffce0499d54aL ^ 0x5ff5a65ac1336d26L);
        final List list = (List) this.byClass.get(this.resolve(clazz));
        try {
            if (list == null) {
                // After resolve, a class that matched no item still has no list, so it yields an
                // empty iterator.
                return Iterators.emptyIterator();
            }
        }
        catch (IllegalArgumentException ex) {
            throw pass(ex);
        }
        // Filtering by clazz keeps only instances of the requested class and types the elements
        // for the caller.
        return Iterators.filter(list.iterator(), clazz);
    }

    @Override
    public strictfp boolean remove(final Object o) {
        final long block_num = ClassIndex.seed ^ (0x4f635c1924b70ca4L ^ 0x4f631698980ba225L);
        final String[] names = FlowState.current();
        boolean removed = false;
        // Visits each known class the object is assignable to and removes the first equal entry
        // from that class's list, which includes items through the root type; the result is true
        // if any list held it.
        final Iterator iterator = this.classes.iterator();
        boolean check = names == null;
        while (true) {
            boolean found;
            if (check) {
                found = iterator.hasNext();
            } else {
                final Class clazz = (Class) iterator.next();
                found = clazz.isAssignableFrom(o.getClass());
                if (names == null) {
                    if (found) {
                        final List list = (List) this.byClass.get(clazz);
                        try {
                            if (list != null) {
                                if (ClassIndex.guard) {
                                    throw new NullPointerException();
                                }
                                if (list.remove(o)) {
                                    if (ClassIndex.guard) {
                                        throw new NullPointerException();
                                    }
                                    removed = true;
                                }
                            }
                        }
                        catch (IllegalArgumentException ex) {
                            throw pass(ex);
                        }
                    }
                    check = true;
                    continue;
                }
            }
            while (!found) {
                found = removed;
                if (names == null) {
                    return found;
                }
            }
            check = false;
        }
    }

    /**
     * @param clazz
     */
    protected strictfp void register(final Class clazz) {
        // The class is recorded globally before the scan, so instances constructed later also
        // index it.
        ClassIndex.registered.add(clazz);
        final Iterator iterator = this.items.iterator();
        if (ClassIndex.guard) {
            throw new NullPointerException();
        }
        while (true) {
            try {
                if (!iterator.hasNext()) {
                    // The class joins this instance's known set only after every matching item has
                    // been indexed under it.
                    this.classes.add(clazz);
                    return;
                }
            }
            catch (IllegalArgumentException ex) {
                throw pass(ex);
            }
            final Object next = iterator.next();
            try {
                // Items that are not instances of the class are skipped, so no list is created for
                // a class that matches nothing.
                if (!clazz.isAssignableFrom(next.getClass())) {
                    continue;
                }
                this.index(next, clazz);
            }
            catch (IllegalArgumentException ex) {
                throw pass(ex);
            }
            if (ClassIndex.guard) {
                throw new NullPointerException();
            }
        }
    }

    // Decodes a string stored as one to three bytes per character.
    private static final strictfp String decode(final byte[] bytes) {
        int n = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int j = 0;
        while (j < length) {
            final int b = 255 & bytes[j];
            if (b < 192) {
                chars[n++] = (char) b;
            } else if (b < 224) {
                final char c = (char) ((char) (b & 31) << 6);
                j++;
                chars[n++] = (char) (c | (char) (bytes[j] & 63));
            } else if (j < length - 2) {
                final char c = (char) ((char) (b & 15) << 12);
                j++;
                final char c1 = (char) (c | (char) (bytes[j] & 63) << 6);
                j++;
                chars[n++] = (char) (c1 | (char) (bytes[j] & 63));
            }
            j++;
        }
        // n counts the characters written, which is fewer than the byte count whenever multi-byte
        // forms occur.
        return new String(chars, 0, n);
    }

    /**
     * @param clazz
     * @return
     */
    protected strictfp Class resolve(final Class clazz) {
        final long block_num = ClassIndex.seed ^ (0x3c95e3977c56ee9dL ^ 0x3c95f81b4a1d9a5dL);
        try {
            if (this.rootType.isAssignableFrom(clazz)) {
                if (!this.classes.contains(clazz)) {
                    if (ClassIndex.guard) {
                        throw new NullPointerException();
                    }
                    this.register(clazz);
                    if (ClassIndex.guard) {
                        throw new NullPointerException();
                    }
                }
                return clazz;
            }
        }
        catch (IllegalArgumentException ex) {
            throw pass(ex);
        }
        throw new IllegalArgumentException(new StringBuilder(ClassIndex.errorPrefix).append(clazz).toString());
    }

    /**
     * Returns the exception unchanged so a catch block can write throw pass(ex).
     */
    private static final strictfp IllegalArgumentException pass(final IllegalArgumentException e) {
        return e;
    }

    /**
     * @param clazz
     */
    public ClassIndex(final Class clazz) {
        final long block_num = ClassIndex.seed ^ (0xce4c59b96cd6bb65L ^ 0xce4c73c55b3b554cL);
        final String[] names = FlowState.current();
        this.items = Lists.newArrayList();
        this.rootType = clazz;
        this.classes.add(clazz);
        this.byClass.put(clazz, this.items);
        final Iterator iterator = ClassIndex.registered.iterator();
        boolean check = names == null;
        while (true) {
            if (check && !iterator.hasNext()) {
                return;
            }
            this.register((Class) iterator.next());
            check = true;
        }
    }

    @Override
    public strictfp boolean add(final Object o) {
        // Indexes the object under every known class it is assignable to, the root type included,
        // which is how it reaches items; it returns true even when no class matched.
        final Iterator iterator = this.classes.iterator();
        if (ClassIndex.guard) {
            throw new NullPointerException();
        }
        while (true) {
            try {
                if (!iterator.hasNext()) {
                    return true;
                }
            }
            catch (IllegalArgumentException ex) {
                throw pass(ex);
            }
            final Class clazz = (Class) iterator.next();
            try {
                if (!clazz.isAssignableFrom(o.getClass())) {
                    continue;
                }
                this.index(o, clazz);
            }
            catch (IllegalArgumentException ex) {
                throw pass(ex);
            }
            if (ClassIndex.guard) {
                throw new NullPointerException();
            }
        }
    }

    /**
     * @param clazz
     * @return
     */
    public strictfp Iterable view(final Class clazz) {
        // Each call to iterator() resolves and looks up again, so the view reflects objects added
        // after it was created.
        return (Iterable) (() -> this.iteratorFor(clazz));
    }

    @Override
    public strictfp Iterator iterator() {
        final long block_num = ClassIndex.seed ^ (0x19ca33748219ee83L ^ 0x19ca0fbbff866a73L);
        try {
            if (this.items.isEmpty()) {
                final Iterator emptyIterator = Iterators.emptyIterator();
                if (ClassIndex.guard) {
                    throw new NullPointerException();
                }
                return emptyIterator;
            }
        }
        catch (IllegalArgumentException ex) {
            throw pass(ex);
        }
        // Removal through this iterator is not supported, so items changes only through add and
        // remove.
        return Iterators.unmodifiableIterator(this.items.iterator());
    }

    /**
     * The unchecked cast lets any Throwable escape without being declared; the return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
