/*
 * Defines an enchantment whose level ranges, damage bonus, hit effect and name depend on an index
 * of 0, 1 or 2, and whose display strings are DES-decrypted. The static initializer derives a DES
 * key from cipherKey, decrypts length-prefixed chunks into encodedStrings, then resolves the three
 * labels through call-site helpers. Each helper decrypts on first use and then relinks its call
 * site to return a constant. Decrypted slots are memoized in decodedCache and per-thread Cipher
 * objects in cipherCache. Instance methods index bases, steps, offsets and labels, so the static
 * initializer must finish before any instance is used.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.EnchantmentType;
import __.Enchantment;
import client.TextureLocation;
import worldgen.AxeItem;
import __.Entity;

/**
 * isSameKind accepts every DesStringEntry, so two entries with different indexes still count as
 * the same kind.
 */
public final class DesStringEntry extends Enchantment {

    /**
     * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and IV, so each thread reuses
     * its own stateful Cipher.
     */
    private static transient Map cipherCache;
    /**
     * Computed once per class load from Bootstrap2 calls that receive this class; every decryption
     * key is this value XORed with a per-site constant.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xa82bd2f97c204fc0L ^ 0xb87cbee02564de08L,
            0x4ff35cd35d4dd359L ^ 0xb2cb21470f86efc5L, MethodHandles.lookup().lookupClass())
            .update(0x35e379e693203a21L ^ 0x35e338feebeb073eL);
    /**
     * bases, steps and offsets each have three entries, one per index, so index must be 0, 1 or 2.
     */
    private static transient int[] offsets;
    private static transient String[] encodedStrings;
    private static transient String[] labels;
    /**
     * Same length as encodedStrings; a null slot means that slot has not been decrypted yet.
     */
    private static transient String[] decodedCache;
    public transient int index;
    private static transient int[] steps;
    /**
     * Public and false by default; each "if (guard) throw null" raises a NullPointerException only
     * when it is set to true.
     */
    public static transient boolean guard;
    private static transient int[] bases;

    static {
        try {
            long _sk = cipherKey ^ (0xa589db1bd406d101L ^ 0xa589d18865a9b9f5L);
            cipherCache = new HashMap<>(13);
            Cipher _c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int _md = Cipher.DECRYPT_MODE;
            SecretKeyFactory _skf = SecretKeyFactory.getInstance("DES");
            byte[] _kb = new byte[8];
            // The eight key bytes are the long in big-endian order: byte 0 is bits 63..56, and the
            // loop shifts byte _bi to the top and then down to the low 8 bits.
            _kb[0] = (byte) (_sk >>> 56);
            for (int _bi = 1; _bi < 8; _bi++) {
                _kb[_bi] = (byte) (_sk << (_bi * 8) >>> 56);
                if (guard) throw null;
            }
            SecretKey _key = _skf.generateSecret(new DESKeySpec(_kb));
            IvParameterSpec _iv = new IvParameterSpec(new byte[8]);
            _c.init(_md, _key, _iv);
            String[] _tmp = new String[4];
            int _n = 0;

            // Each block holds encrypted chunks; the char after a chunk gives the next chunk's length
            String _ss = "";
            int _sl = _ss.length();
            int _si = 40;
            // Starting at -1 lets the _i++ at the loop top land on 0 for the first chunk and skip
            // the length char before every later chunk.
            int _i = -1;
            while (true) {
                _i++;
                String _pl = _ss.substring(_i, _i + _si);
                if (guard) throw null;
                _tmp[_n++] = bytesToString(_c.doFinal(_pl.getBytes("ISO-8859-1"))).intern();
                // After a chunk, _i points at its length char; once it reaches the end, no further
                // chunk follows.
                if ((_i += _si) >= _sl) break;
                _si = _ss.charAt(_i);
                if (guard) throw null;
            }

            _ss = "";
            _sl = _ss.length();
            _si = 24;
            _i = -1;
            while (true) {
                _i++;
                String _pl = _ss.substring(_i, _i + _si);
                if (guard) throw null;
                _tmp[_n++] = bytesToString(_c.doFinal(_pl.getBytes("ISO-8859-1"))).intern();
                if ((_i += _si) >= _sl) break;
                _si = _ss.charAt(_i);
                if (guard) throw null;
            }

            // The slots are filled in order across both blocks, so _tmp's four entries hold
            // first-block chunks followed by second-block chunks.
            encodedStrings = _tmp;
            decodedCache = new String[4];
            if (guard) throw null;

            // Resolved eagerly here, so labels is fully built before getName can index it.
            labels = new String[] {
                    decryptFirstLabel(-1924198747 ^ -1924201754, 0x2f8a8ea46d88c75dL ^ 0x621e1d0003449746L ^ _sk),
                    decryptSecondLabel(-1125970466 ^ -1125962335, 0x2e83d6b022ada7e8L ^ 0x2e2e6d8be54e5bcdL ^ _sk),
                    decryptThirdLabel(1185323557 ^ 1185337356, 0x4718f9a751e38075L ^ 0x4c212f4c61701607L ^ _sk) };

            bases = new int[] { 1, 5, 5 };

            steps = new int[] { 11, 8, 8 };

            offsets = new int[] { 20, 20, 20 };
        } catch (Throwable _e) {
            // rethrow passes the original Throwable on unwrapped, whether or not it is checked.
            throw rethrow(_e);
        }
    }

    /**
     * Decrypts at most once per slot, storing the result in decodedCache; a later call for the
     * same slot skips the cipher entirely.
     */
    private static final strictfp String decryptString(final int _p, final long _sk) {
        try {
            // The slot is the call-site id combined with the low bits of the key
            int _slot = _p ^ (int) (_sk & 0x7FFFL) ^ 0x411D;
            if (decodedCache[_slot] == null) {
                Object[] _c;
                lookup: {
                    try {
                        // A cache miss creates the thread's Cipher, key factory and IV once and
                        // stores them for later calls from the same thread.
                        Long _k = Thread.currentThread().getId();
                        _c = (Object[]) cipherCache.get(_k);
                        if (_c != null) {
                            break lookup;
                        }
                        _c = new Object[3];
                        _c[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        _c[1] = SecretKeyFactory.getInstance("DES");
                        _c[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(_k, _c);
                    } catch (Exception _e) {
                        throw new RuntimeException(" /trolmoment4834", _e);
                    }
                    if (guard) throw null;
                }

                // The key is rebuilt from _sk on every miss, since different call sites pass
                // different keys.
                byte[] _kb = new byte[8];
                _kb[0] = (byte) (_sk >>> 56);
                for (int _bi = 1; _bi < 8; _bi++) {
                    _kb[_bi] = (byte) (_sk << (_bi * 8) >>> 56);
                    if (guard) throw null;
                }
                DESKeySpec _ks = new DESKeySpec(_kb);
                SecretKey _key = ((SecretKeyFactory)_c[1]).generateSecret(_ks);
                ((Cipher)_c[0]).init(Cipher.DECRYPT_MODE, _key, (IvParameterSpec)_c[2]);
                byte[] _bytes = encodedStrings[_slot].getBytes("ISO-8859-1");
                decodedCache[_slot] = bytesToString(((Cipher)_c[0]).doFinal(_bytes));
            }

            return decodedCache[_slot];
        } catch (Throwable _e) {
            throw rethrow(_e);
        }
    }

    /**
     * Decodes a UTF-8-style byte form into chars: a byte below 192 is one char, a byte in 192..223
     * starts a two-byte char, and a higher byte starts a three-byte char. For example, 0xC3 0xA9
     * gives (3 << 6) | 41 = 233.
     */
    private static final strictfp String bytesToString(final byte[] _b) {
    int _i = 0;
    int _bl = _b.length;
    // A char never takes more than one byte, so the byte count bounds the output and _ti gives the
    // real length.
    char[] _out = new char[_bl];
    char _c = 0;
    int _ti = 0;

    while (_i < _bl) {
        int _v = 255 & _b[_i];
        // Bytes 128..191 are copied as single chars here instead of being treated as continuation
        // bytes.
        if (_v < 192) {
            _out[_ti++] = (char)_v;
            if (guard) throw null;
        }
        else
            if (_v < 224) {
                _c = (char)(_v & 31);
                _c <<= 6;
                _c |= (char)(_b[++_i] & 63);
                _out[_ti++] = _c;
                if (guard) throw null;
            }
            else
                if (_i < _bl - 2) {
                    _c = (char)(_v & 15);
                    _c <<= 12;
                    _c |= (char)((_b[++_i] & 63) << 6);
                    _c |= (char)(_b[++_i] & 63);
                    _out[_ti++] = _c;
                }
    _i++;
    if (guard) throw null;
}

    return new String(_out, 0, _ti);
}

    /**
     * Forwards id, group and weight to Enchantment with type STANDARD; index picks the row in
     * bases, steps, offsets and labels.
     */
    public DesStringEntry(final int id, final TextureLocation group, final int weight, final int index) {
        super(id, group, weight, EnchantmentType.STANDARD);
        this.index = index;
    }

    @Override
    public strictfp int getMaxValue(final int _l) {
        // Level range width is constant per index: for index 1 at level 3, min is 5 + 2 * 8 = 21
        // and max is 21 + 20 = 41.
        return getMinValue(_l) + offsets[index];
    }

    @Override
    public strictfp boolean canApply(final ItemStack _i) {
        long _sk = cipherKey ^ (0x41a27a43017c99fdL ^ 0x41a26b3944a43882L);

        // Axe items are accepted even when the superclass would reject them.
        if (_i.getItemType() instanceof AxeItem || super.canApply(_i)) {
            return true;
        }
        if (guard) throw null;
        return false;
    }

    @Override
    public strictfp boolean isSameKind(final Enchantment entry) {
        if (entry instanceof DesStringEntry) {
            return true;
        }
        return false;
    }

    @Override
    public strictfp int getMinValue(final int _l) {
        int _idx = index;

        // Linear in level: index 0 gives 1, 12, 23 for levels 1 to 3; indexes 1 and 2 give 5, 13,
        // 21.
        return bases[_idx] + (_l - 1) * steps[_idx];
    }

    @Override
    public strictfp float getBonus(final int _l, final CreatureAttribute _t) {
        long _sk = cipherKey ^ (0xd09096034c68d823L ^ 0xd090e0ede8fbf19fL);
        // The branches below that pick a bonus by index all sit under the case where
        // FlowState.current() returns null.
        String[] _parts = FlowState.current();

        int _idx = index;
        int _expected = 1;
        if (_parts == null) {
            // Index 0 scales with level for any target: level 4 gives 4 * 1.25 = 5.0.
            if (_idx == 0) {
                if (guard) throw null;
                float _f = _l * 1.25F;
                if (guard) throw null;
                return _f;
            }
            _idx = index;
            if (_idx == 1) {
                if (guard) throw null;
                // Index 1 adds level * 2.5 only for SENSITIVE targets; any other target falls
                // through to the check below and gets 0.
                if (_t == CreatureAttribute.SENSITIVE) {
                    if (guard) throw null;
                    float _f = _l * 2.5F;
                    if (guard) throw null;
                    return _f;
                }
            }
            _idx = index;
            // After the branches above, only index 2 against a VULNERABLE target reaches the
            // nonzero return.
            _expected = 2;
        }
        if (_idx != _expected || _t != CreatureAttribute.VULNERABLE) {
            return 0.0F;
        }
        if (guard) throw null;
        float _f = _l * 2.5F;
        if (guard) throw null;
        return _f;
    }

    @Override
    public strictfp void onHit(final LivingEntity _lineup, final Entity _item, final int _d) {
        long _sk = cipherKey ^ (0xbadaed14160643bbL ^ 0xbadabd4e46adbe06L);

        String[] _parts = FlowState.current();

        Entity _target = _item;
        // Non-living targets are ignored, since only LivingEntity offers getCreatureType and
        // addEffect.
        if (_parts == null) {
            if (!(_target instanceof LivingEntity)) {
                return;
            }
            if (guard) throw null;
            _target = _item;
            if (guard) throw null;
        }
        LivingEntity _unit = (LivingEntity) _target;
        // Only index 2 reacts to a hit, and only against VULNERABLE creatures.
        if (index != 2 || _unit.getCreatureType() != CreatureAttribute.VULNERABLE) {
            return;
        }
        if (guard) throw null;
        // _d must be positive, because Random.nextInt rejects a bound of zero or less; with _d = 2
        // the value falls in 20..39.
        int _chance = 20 + _lineup.getRandom().nextInt(10 * _d);
        _unit.addEffect(new PotionEffect(Potion.WEAKENING.id, _chance, 3));
    }

    @Override
    public strictfp String getName() {
        long _sk = cipherKey ^ (0x21e788b3c1cc2341L ^ 0x21e7be555863708dL);
        // The shared prefix is resolved through its own call site, and labels[index] supplies the
        // per-index part.
        return decryptPrefix(-2068237908 ^ -2068219364, 0x6e43bd30dfaf9653L ^ 0x58de23b847483a82L ^ _sk) + labels[index];
    }

    @Override
    public strictfp int getMaxLevel() {
        return 5;
    }

    /**
     * Throws t unchanged by casting it to an unchecked type parameter; the RuntimeException return
     * type only lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    @SuppressWarnings("unchecked")
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(6);
        private final Object value;
        private final LinkageError error;
        private CallLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallLinkage keep(int id, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored, so threads racing to link the same slot
            // all read back the same cell.
            cells.compareAndSet(id, null, new CallLinkage(value, error));
            return cells.get(id);
        }
        /**
         * A stored error is rethrown on every call, so a failed link keeps failing the same way.
         */
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            // Rejects a bootstrap result that is not a CallSite or whose target type differs from
            // the requested MethodType in args[2]; a non-Error failure is wrapped in
            // BootstrapMethodError.
            try { final Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite)) throw new ClassCastException(); if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result; } catch (Throwable t) { if (t instanceof Error) throw (Error)t; else throw new BootstrapMethodError(t);}
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            // Requires at least two parameters with a Lookup first, then casts the bootstrap
            // result to the Class given in args[2].
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Throwable t) { if (t instanceof Error) throw (Error)t; else throw new BootstrapMethodError(t);}
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
        static LinkageError failure(ReflectiveOperationException ex) {
            // An existing LinkageError cause is reused; otherwise the reflective exception maps to
            // the matching error type, with IncompatibleClassChangeError as the fallback.
            if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) { result = new IllegalAccessError(ex.getMessage()); }
            if (ex instanceof NoSuchMethodException) { result = new NoSuchMethodError(ex.getMessage()); }
            if (ex instanceof NoSuchFieldException) { result = new NoSuchFieldError(ex.getMessage()); }
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }
    }
    /**
     * Returns a MutableCallSite whose first target gathers the call's arguments into an Object[]
     * and passes them, after the bound lookup, site and name, to the method from constantHandle.
     */
    private static final strictfp CallSite bootstrapCall(final MethodHandles.Lookup _l, final String _ign, final MethodType _t) {
        MutableCallSite _cs = new MutableCallSite(_t);
        try { MethodHandle _t2 = constantHandle().asCollector(Object[].class, _t.parameterCount());
              _cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(_t2, 0, new Object[] {_l, _cs, _ign}), _t));
        } catch (Exception _e) { throw new RuntimeException(" /trolmoment4834" + " : " + _ign + " : " + _t.toString(), _e); }
        if (guard) throw null;
        return _cs;
    }

    /**
     * Runs on the first call through a site: it decrypts using the int and long arguments, then
     * retargets the site to a constant that ignores them, so later calls return the cached string
     * directly.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup _l, final MutableCallSite _cs, final String _ign, final Object[] _args) {
        int _p = ((Integer)_args[0]).intValue();
        long _k = ((Long)_args[1]).longValue();
        String _resolved = decryptString(_p, _k);
        MethodHandle _handle = MethodHandles.constant(String.class, _resolved);
        _cs.setTarget(MethodHandles.dropArguments(_handle, 0, new Class[] {int.class, long.class}));
        return _resolved;
    }

    private static String decryptFirstLabel(int _p0, long _p1) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        // Cell 0 backs this site; the first caller links it and every later call invokes the
        // stored target with the exact (int, long) signature.
        if (linkage == null) try { linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);} catch(LinkageError e) { linkage = CallLinkage.keep(0, null, e); }
        try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(_p0, _p1); } catch(Throwable e) { throw CallLinkage.pass(e);}
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        // Looks up a static method of this class with bootstrapType's signature; a failure is kept
        // in cell 1 as a LinkageError.
        if (linkage == null) try { linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(DesStringEntry.class, "", bootstrapType()), null);} catch(ReflectiveOperationException e) { linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));} catch(LinkageError e) { linkage = CallLinkage.keep(1, null, e); }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) to CallSite shape that bootstrapCall has.
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringType() {
        // The (int, long) to String signature shared by every label and prefix site and by
        // invokeExact.
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decryptSecondLabel(int _p0, long _p1) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        // Same as decryptFirstLabel, but with its own cell 2, so each label gets its own call
        // site.
        if (linkage == null) try { linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);} catch(LinkageError e) { linkage = CallLinkage.keep(2, null, e); }
        try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(_p0, _p1); } catch(Throwable e) { throw CallLinkage.pass(e);}
    }

    private static String decryptThirdLabel(int _p0, long _p1) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        // Uses cell 3, the last of the three label sites.
        if (linkage == null) try { linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);} catch(LinkageError e) { linkage = CallLinkage.keep(3, null, e); }
        try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(_p0, _p1); } catch(Throwable e) { throw CallLinkage.pass(e);}
    }

    private static MethodHandle constantHandle() {
        CallLinkage linkage = CallLinkage.cells.get(4);
        // Looks up a static method of this class with constantType's signature, caching it or its
        // LinkageError in cell 4.
        if (linkage == null) try { linkage = CallLinkage.keep(4, MethodHandles.lookup().findStatic(DesStringEntry.class, "", constantType()), null);} catch(ReflectiveOperationException e) { linkage = CallLinkage.keep(4, null, CallLinkage.failure(e));} catch(LinkageError e) { linkage = CallLinkage.keep(4, null, e); }
        return (MethodHandle) linkage.get();
    }

    private static MethodType constantType() {
        // Matches bootstrapConstant's parameters: lookup, call site, name and the collected call
        // arguments.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }

    private static String decryptPrefix(int _p0, long _p1) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        // Cell 5 backs the prefix site that getName uses on every call.
        if (linkage == null) try { linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);} catch(LinkageError e) { linkage = CallLinkage.keep(5, null, e); }
        try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(_p0, _p1); } catch(Throwable e) { throw CallLinkage.pass(e);}
    }

}
