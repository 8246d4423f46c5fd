/*
 * Stores one block state per slot of a 1,048,576-entry table, keeping each state as a short id
 * from Block.STATE_IDS and turning it back into a state on read. The three-int get and set
 * overloads, and the wrappers at the end, pack their arguments into one slot index and call the
 * single-index forms. Out-of-range indices raise IndexOutOfBoundsException with a message produced
 * lazily: a call site per message is linked on first use, decrypts its text with DES from the
 * static tables, then rebinds itself to return that text as a constant. LinkageCell slots cache
 * each linked handle, call site or linkage failure, so each is resolved once.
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

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ChunkData {

    /**
     * When true, the checks spread through this class execute throw null, which raises a
     * NullPointerException and halts whatever operation reached them.
     */
    public static transient boolean abortFlag = false;

    /**
     * Indexed by the packed slot index. Each entry holds the STATE_IDS id narrowed to short, so
     * only ids that fit in a short come back unchanged, and an unwritten entry reads as id 0.
     */
    private transient short[] offsets = new short[1048576];
    /**
     * Returned by get for a stored id that STATE_IDS maps to no state, but only while
     * FlowState.current() is null.
     */
    private transient BlockState fallback = Blocks.AIR.getDefaultState();

    public strictfp BlockState get(final int section, final int lang, final int id) {
        // Packs section into bits 12 and up, id into bits 8 to 11 and lang into bits 0 to 7, so
        // section 1, lang 2, id 3 gives 4096 | 768 | 2 = 4866. Slots stay distinct only while lang
        // is 0 to 255 and id is 0 to 15, and a section of 0 to 255 keeps the result below the
        // table length.
        return this.get((section << 12) | (id << 8) | lang);
    }

    public strictfp BlockState get(final int id) {
        // Each method derives its own key by XORing the shared realKey with a method-specific
        // constant, and that key only feeds the message lookup.
        final long key = realKey ^ 0x2344d38dd0d8L;
        final String[] flow = FlowState.current();
        try {
            // The explicit negative-index check and the fallback substitution both apply only when
            // FlowState.current() returns null. Otherwise a negative index surfaces as the
            // ArrayIndexOutOfBoundsException from the array access, which the catch below still
            // handles.
            if (flow == null) {
                if (id < 0)
                    throw new IndexOutOfBoundsException(messageForGet(9333, 0x5155e14113e23a46L ^ key));
                if (abortFlag) throw null;
            }
            if (id >= offsets.length)
                throw new IndexOutOfBoundsException(messageForGet(9333, 0x5155e14113e23a46L ^ key));
            // The stored short is sign-extended to int before the STATE_IDS lookup.
            final BlockState record = (BlockState) Block.STATE_IDS.getById(offsets[id]);
            if (flow == null) {
                if (record == null)
                    return fallback;
                if (abortFlag) throw null;
            }
            if (abortFlag) throw null;
            return record;
        } catch (IndexOutOfBoundsException e) {
            // wrapIndexError returns its argument unchanged, so callers see the original
            // exception.
            throw wrapIndexError(e);
        }
    }

    public strictfp void set(final int section, final int lang, final int id, final BlockState record) {
        // Uses the same packing as get, so the matching get overload with the same three arguments
        // reads back the state written here.
        this.set((section << 12) | (id << 8) | lang, record);
    }

    public strictfp void set(final int id, final BlockState record) {
        final long key = realKey ^ 0x6fcfc23210f3L;
        final String[] flow = FlowState.current();
        try {
            if (flow == null) {
                if (id < 0)
                    throw new IndexOutOfBoundsException(messageForSet(10068, 0x617c852c58bb794dL ^ key));
                if (abortFlag) throw null;
            }
            if (id >= offsets.length)
                throw new IndexOutOfBoundsException(messageForSet(10068, 0x617c852c58bb794dL ^ key));
            // Narrowing to short keeps only the low 16 bits of the id that STATE_IDS.getId
            // returns.
            offsets[id] = (short) Block.STATE_IDS.getId(record);
            if (flow == null)
                return;
            if (abortFlag) throw null;
        } catch (IndexOutOfBoundsException e) {
            throw wrapIndexError(e);
        }
        throw new IndexOutOfBoundsException(messageForSet(10068, 0x617c852c58bb794dL ^ key));
    }

    /**
     * Links a call site of the requested type. Its first target gathers every call argument into
     * an Object[] and passes it, after the caller lookup, the site itself and the name, to the
     * handle from bootstrapHandle. explicitCastArguments adapts that handle's Object result to the
     * site's declared return type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller,
                                                    final String decode_methodName, final MethodType decode_methodType) {
        final MutableCallSite callSite = new MutableCallSite(decode_methodType);
        try {
            final MethodHandle boot = bootstrapHandle().asCollector(Object[].class, decode_methodType.parameterCount());
            final MethodHandle decode_mh = MethodHandles.insertArguments(boot, 0, new Object[]{caller, callSite, decode_methodName});
            callSite.setTarget(MethodHandles.explicitCastArguments(decode_mh, decode_methodType));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment8531" + " : " + decode_methodName + " : " + decode_methodType.toString(), e);
        }
        if (abortFlag) throw null;
        return callSite;
    }

    /**
     * Serves the first call through a linked site: staticArgs holds the int index and the long
     * key, and the text is decrypted once. The site is then retargeted to a constant that ignores
     * its int and long arguments, so later calls return the same String without decrypting again.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller,
                                                           final MutableCallSite callSite, final String decode_methodName, final Object[] staticArgs) {
        final int idx = (int) staticArgs[0];
        final long key = (long) staticArgs[1];
        final String value = decryptString(idx, key);
        final MethodHandle target = MethodHandles.constant(String.class, value);
        final MethodHandle dropped = MethodHandles.dropArguments(target, 0, new Class[]{int.class, long.class});
        callSite.setTarget(dropped);
        return value;
    }

    private static final strictfp String decryptString(final int idx, final long key) {
        try {
            // Maps the caller's index onto a table slot by XORing it with the low 15 bits of the
            // key and a fixed constant. The result must fall within strings and cache.
            final int i = idx ^ (int) (key & 0x7fffL) ^ 28074;
            // cache memoises each decrypted text by slot, so only the first request for a slot
            // does any cipher work.
            if (cache[i] == null) {
                Object[] ciphers;
                created:
                {
                    try {
                        final Long threadId = Thread.currentThread().getId();
                        // The cipher, key factory and IV are kept per thread id, so each thread
                        // builds its triple once and reuses it. The break skips creation when the
                        // thread already has one.
                        ciphers = (Object[]) threadCache.get(threadId);
                        if (ciphers != null)
                            break created;
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment8531", e);
                    }
                    if (abortFlag) throw null;
                }
                final byte[] buffer = new byte[8];
                // Writes the key big-endian: for key 0x0102030405060708 the buffer becomes 01 02
                // 03 04 05 06 07 08. Shifting left by j*8 bits moves byte j to the top, and the
                // unsigned shift brings it down.
                buffer[0] = (byte) (key >>> 56);
                for (int j = 1; j < 8; ++j) {
                    buffer[j] = (byte) (key << (j * 8) >>> 56);
                    if (abortFlag) throw null;
                }
                final DESKeySpec keySpec = new DESKeySpec(buffer);
                // Mode 2 in the init that follows is Cipher.DECRYPT_MODE, and the thread's Cipher
                // is reinitialised with the current key on every uncached lookup.
                final SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(keySpec);
                ((Cipher) ciphers[0]).init(2, secretKey, (IvParameterSpec) ciphers[2]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the stored text
                // converts back to cipher bytes one to one.
                final byte[] bytes = strings[i].getBytes("ISO-8859-1");
                cache[i] = bytesToString(((Cipher) ciphers[0]).doFinal(bytes));
            }
            return cache[i];
        } catch (Throwable e) {
            // rethrow throws the original Throwable unchanged, including checked exceptions,
            // without declaring it.
            throw rethrow(e);
        }
    }

    /**
     * Resolves the handle for slot 0 once. A reflective failure is converted to a LinkageError and
     * stored in the cell, so every later call rethrows that same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, MethodHandles.lookup().findStatic(ChunkData.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(0, null, LinkageCell.failure(ex));
            } catch (LinkageError err) {
                cell = LinkageCell.keep(0, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrapConstant and the arguments that bootstrap
        // prepends: lookup, call site, name and the collected arguments.
        final Class<?>[] ptypes = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Builds the call site for slot 1 on first use, through the handle in slot 2. invokeExact
     * needs the exact (int, long)String shape, which the int and long parameters and the String
     * cast supply.
     */
    private static String messageForSet(int id, long version) {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, LinkageCell.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(1, null, err);
            }
        }
        try {
            {
                return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, version);
            }
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Uses the same single-resolution pattern as bootstrapHandle, for slot 2, with a static method
     * of bootstrapSiteType's shape.
     */
    private static MethodHandle bootstrapSiteHandle() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(ChunkData.class, "", bootstrapSiteType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(2, null, LinkageCell.failure(ex));
            } catch (LinkageError err) {
                cell = LinkageCell.keep(2, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The usual bootstrap shape: a lookup, a name and a requested type, returning a CallSite.
     */
    private static MethodType bootstrapSiteType() {
        final Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, ptypes);
    }

    /**
     * Every message site must have this shape, and LinkageCell.site checks the target it receives
     * against it.
     */
    private static MethodType decryptType() {
        final Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Works like messageForSet but through slot 3, so the get and set messages each have their own
     * call site and cached text.
     */
    private static String messageForGet(int id, long version) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapSiteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(3, null, err);
            }
        }
        try {
            {
                return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, version);
            }
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Decodes bytes in a modified-UTF-8 style. A value below 0xC0 becomes one char, a lead byte
     * from 0xC0 to 0xDF joins the next byte's low six bits, and a lead of 0xE0 or more joins the
     * next two. For C3 A9 the result is (0x03 << 6) | 0x29 = 0xE9.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int j = 0x0;
        final char[] charArray = new char[bytes.length];
        int n;
        for (int i = 0x0; i < (n = bytes.length); ++i) {
            int c;
            // A three-byte lead with fewer than two bytes after it produces no char, because j is
            // not advanced.
            if ((c = (0xFF & bytes[i])) < 192) charArray[j++] = (char) c;
            else if (c < 224)
                charArray[j++] = (char) (((c & 0x1F) << 6) | (0x3F & bytes[++i]));
            else if (i < n - 2)
                charArray[j++] = (char) (((c & 0xF) << 12) |
                        ((0x3F & bytes[++i]) << 6) | (0x3F & bytes[++i]));
            if (abortFlag) throw null;
        }
        // Only the first j chars are used, since multi-byte sequences produce fewer chars than
        // bytes.
        return new String(charArray, 0x0, j);
    }

    private static final strictfp IndexOutOfBoundsException wrapIndexError(final IndexOutOfBoundsException ex) {
        return ex;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it.
     */
    private static final class LinkageCell {
        // One lazily linked method handle or call site per slot.
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet installs the new cell only into an empty slot, and the slot is then
            // read back. Threads racing on the same slot therefore all use whichever cell landed
            // first.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A failed cell rethrows its stored error on every access.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are the lookup, the name and the requested type. The result must be a CallSite
         * whose target already has exactly that type, or linkage fails. Errors propagate
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two arguments with a Lookup first. The result
         * passes through an identity handle of the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError: illegal access, a
         * missing method and a missing field each get their own error type, and anything else
         * becomes IncompatibleClassChangeError. A cause that is already a LinkageError is returned
         * as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                out = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                out = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                out = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the underlying cause when there is one, and otherwise the
            // reflective exception itself.
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        /**
         * Rethrows unchecked, as rethrow does. The RuntimeException return type lets callers write
         * throw at the call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * The static initializer fills this with the unpacked texts, and decryptString decrypts the
     * entry at a slot once more with a caller-supplied key.
     */
    private static transient String[] strings;

    /**
     * Has the same length as strings. A null entry means that slot has not been decrypted yet.
     */
    private static transient String[] cache;

    /**
     * Computed once at class load, with this class as the lookup class. Each method XORs it with
     * its own constant to form its keys.
     */
    private static transient long realKey = Bootstrap2.combine(0x8050ef45cf044b17L, 0x5ff19f0fd3291181L, MethodHandles.lookup().lookupClass()).update(0x62b2ece4c4efL);

    /**
     * Maps a thread id to the Cipher, SecretKeyFactory and IvParameterSpec triple that
     * decryptString fills in.
     */
    private static transient Map threadCache = new HashMap<Long, Object[]>(13);

    static {
        try {
            final long key = realKey ^ 0x5a5db5ff422L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            // The key bytes are laid out big-endian, as in decryptString.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56);
                if (abortFlag) throw null;
            }

            // Initialises in decrypt mode with the derived key. The same Cipher serves every
            // chunk, because each doFinal resets it for the next.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            final String[] decrypted = new String[2];
            int idx = 0x0;
            final String packed = "";
            final int len = packed.length();
            // Chunks are length-prefixed: the first is 56 chars, later lengths are read from the packed text.
            int chunk = 56;
            int guard = -1;
            // guard starts at -1 and is pre-incremented, so the first chunk starts at 0. After it
            // guard is 56, the char there gives the next length, and the next chunk starts at 57,
            // skipping that length char.
            while (true) {
                ++guard;
                if (abortFlag) throw null;
                // intern returns the pooled canonical instance of each text.
                decrypted[idx++] = bytesToString(cipher.doFinal(packed.substring(guard, guard + chunk).getBytes("ISO-8859-1"))).intern();
                if ((guard += chunk) >= len)
                    break;
                chunk = packed.charAt(guard);
            }

            // Both static tables are assigned only after every chunk has been decrypted.
            strings = decrypted;
            cache = new String[2];
            if (abortFlag) throw null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Forwards x, y and z as section, lang and id, so getTile(1, 2, 3) reads slot 4866.
     */
    public strictfp BlockState getTile(final int x, final int y, final int z) {
        return this.get(x, y, z);
    }

    /**
     * Writes the same slot that getTile reads for the same coordinates.
     */
    public strictfp void setTile(final int x, final int y, final int z, final BlockState state) {
        this.set(x, y, z, state);
    }

    /**
     * Uses the same packing as getTile.
     */
    public strictfp BlockState getBlockState(final int x, final int y, final int z) {
        return this.get(x, y, z);
    }

    /**
     * Uses the same packing as setTile.
     */
    public strictfp void setBlockState(final int x, final int y, final int z, final BlockState state) {
        this.set(x, y, z, state);
    }

    /**
     * Reads the slot that put writes for the same coordinates.
     */
    public strictfp BlockState stateAt(final int x, final int y, final int z) {
        return this.get(x, y, z);
    }

    /**
     * Forwards to set with x as section, y as lang and z as id.
     */
    public strictfp void put(final int x, final int y, final int z, final BlockState state) {
        this.set(x, y, z, state);
    }
}
