/*
 * Implements a game command that sets the server's default game mode and can push that mode onto
 * every connected player. The command reads its name, usage text and messages through small
 * call-site helpers; each helper links a MutableCallSite once and keeps it in a shared LinkageCell
 * slot. The first call through a site decrypts one DES-encrypted constant via decode, then
 * retargets the site to return that string directly. The class's static initialisers must run in
 * textual order, because cipherSeed feeds both the static block and every key passed to the site
 * helpers.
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final strictfp class DefaultModeCommand extends ModeCommand {

    /**
     * Stores the mode as the server default first, so the default changes even when no player is
     * updated; players are then each given the mode and a zeroed timeSinceHit.
     */
    protected strictfp void applyMode(final GameMode mode) {
        try {
            GameServer server = GameServer.getInstance();

            // A null flow state means players are updated only when the server reports the mode as
            // forced; otherwise the method returns after setting the default.
            String[] flowState = FlowState.current();

            server.setDefaultMode(mode);

            GameServer target = server;
            if (flowState == null) {
                if (!target.isModeForced()) {
                    return;
                }
                if (abortFlag) throw null;
                target = GameServer.getInstance();
                if (abortFlag) throw null;
            }

            Iterator iterator = target.getPlayerManager().getPlayers().iterator();
            // a non-null flow state skips the forced-mode check and the first hasNext()
            boolean skipCheck = flowState != null;
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Player player = (Player) iterator.next();
                player.setMode(mode);
                player.timeSinceHit = 0.0F;
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw rethrow(t);
        }
    }

    @Override
    public strictfp String getCommandName() {

        // Both arguments are computed at run time; the long is XORed with cipherSeed, so the key
        // that reaches decode depends on that field's value.
        return nameSite(439442140 ^ 439420196,
                0xaf28d41447ea62d6L ^ 0x99bdb8952c20ca86L ^ (cipherSeed ^ (0x51a41b30f288cdeaL ^ 0x51a4618203483ee4L)));
    }

    /**
     * When set, every guarded point in the class throws a NullPointerException through throw null;
     * the field is public and can be changed from outside.
     */
    public static transient boolean abortFlag = false;

    /**
     * Derived once at class initialisation from Bootstrap2 and this class; it is declared above
     * the static block, so it is set before that block reads it.
     */
    private static transient long cipherSeed = Bootstrap2.combine(0xd357df5d9dfe7570L ^ 0x1265ddf3d22ff162L,
            0x5877c4c56da0ba46L ^ 0x9ad2a41dfab64960L, MethodHandles.lookup().lookupClass())
            .update(0x9754418e1bd544a5L ^ 0x9754612b716d4fa7L);

    /**
     * Holds each decrypted string at the same index as its encrypted form, filled lazily by
     * decode; null means not decrypted yet.
     */
    private static transient String[] decodedCache2 = null;

    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so a Cipher instance is
     * not shared between threads; it is a plain HashMap with no locking.
     */
    private static transient Map threadCiphers = new HashMap(13);

    /**
     * Encrypted strings, one per slot, as produced by the static block.
     */
    private static transient String[] encodedStrings4;

    /**
     * Returns its argument as is, so the caller's throw keeps the original CommandException.
     */
    private static final strictfp Exception passThrough(final Exception e) {

        return e;
    }

    // decrypts the packed constant strings, read as length-prefixed chunks of two source strings
    static {

        try {

            // The block's own DES key is cipherSeed mixed with two constants; a different
            // cipherSeed gives a different key.
            long seed = cipherSeed ^ 0x4B375B7BD535BF07L ^ 0x4B372E61C9805BC7L;

            Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            // Spreads the long into key bytes from the most significant end: 0x0102030405060708
            // gives bytes 01, 02 ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                if (abortFlag) throw null;
            }

            decryptCipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );

            // Fixed room for five strings; more chunks across both sources would overflow this
            // array.
            String[] enc = new String[5];

            int encIndex = 0;

            String cipherText = "";
            int cipherTextLength = cipherText.length();
            int batchSize = 48;
            int offset = -1;
            boolean secondPart = false;

            while (true) {

                // offset starts at -1 so the pre-increment lands on the first character; with
                // batchSize 48 the first chunk is characters 0 to 47, offset then becomes 48, and
                // if the text is longer the character at 48 gives the next chunk's length and that
                // chunk starts at 49.
                String part = cipherText.substring(++offset, offset + batchSize);

                if (abortFlag) throw null;

                // Each chunk is turned into bytes with ISO-8859-1, so each char maps to one byte,
                // before decryption.
                enc[encIndex++] = decodeBytes(decryptCipher.doFinal(part.getBytes("ISO-8859-1"))).intern();

                offset += batchSize;

                if (offset < cipherTextLength) {

                    batchSize = cipherText.charAt(offset);

                    if (abortFlag) throw null;

                    continue;
                }

                // The loop ends only after the second source is used up; the first time through,
                // it switches to the second source instead.
                if (secondPart) {
                    break;
                }

                cipherText = "";
                cipherTextLength = cipherText.length();
                // The second source has its own first chunk length, with the same length-prefix
                // scheme after that.
                batchSize = 56;
                offset = -1;
                secondPart = true;
            }

            encodedStrings4 = enc;

            // The cache matches the encrypted array in length, so a slot index valid for one is
            // valid for the other.
            decodedCache2 = new String[enc.length];

            if (abortFlag) throw null;

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final strictfp String decode(final int i, final long l) {

        try {

            // slot of the string: the call-site index mixed with the low bits of its key
            int si = i ^ (int) (l & 0x7FFFL) ^ 0x451A;

            // For example, with i = 0x451B and a key whose low 15 bits are zero, the slot is
            // 0x451B ^ 0 ^ 0x451A = 1; a string is decrypted at most once per slot, after which
            // the cached value is returned.
            if (decodedCache2[si] == null) {

                Object[] cipherMaterials = null;

                try {
                    // Thread ids are boxed to Long so they can serve as map keys; a thread's first
                    // call creates and stores its cipher objects.
                    Long threadId = Thread.currentThread().getId();
                    Object[] materials = (Object[]) threadCiphers.get(threadId);
                    if (materials == null) {
                        materials = new Object[3];
                        materials[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        materials[1] = SecretKeyFactory.getInstance("DES");
                        materials[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, materials);
                    }
                    cipherMaterials = materials;
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment6181", e);
                }

                if (abortFlag) throw null;

                // The whole long key becomes the DES key, high byte first, in the same way as in
                // the static block.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (l >>> 56);
                int idx2 = 1;
                while (idx2 < 8) {
                    keyBytes[idx2] = (byte) (l << idx2 * 8 >>> 56);
                    idx2++;
                    if (abortFlag) throw null;
                }

                DESKeySpec dks = new DESKeySpec(keyBytes);
                SecretKey key = ((SecretKeyFactory) cipherMaterials[1]).generateSecret(dks);
                ((Cipher) cipherMaterials[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) cipherMaterials[2]);

                byte[] decrypted = encodedStrings4[si].getBytes("ISO-8859-1");

                // Decrypts with the caller's key and caches the result; a wrong key makes doFinal
                // throw, and rethrow passes that on to the caller.
                decodedCache2[si] = decodeBytes(((Cipher) cipherMaterials[0]).doFinal(decrypted));
            }

            return decodedCache2[si];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public strictfp String getUsage(final CommandSender sender) {

        // Returns the usage text; the sender is not used.
        return usageSite(19832044 ^ 19834396,
                0x277f9d61a0e1ea0bL ^ 0x48386fca33946dc7L ^ (cipherSeed ^ (0x93add21e99f3316aL ^ 0x93adb14599d088f2L)));
    }

    @Override
    public strictfp void execute(final CommandSender sender, final String[] args) throws CommandException {

        try {

            // One seed serves every string key in this method, each being a constant pair XORed
            // with it.
            long seed = cipherSeed ^ 0x818205F2EC5AF077L ^ 0x8182537692725335L;

            try {
                // With no arguments, the command fails with a usage message built from a decrypted
                // string and no format arguments.
                if (args.length <= 0) {

                    throw new UsageException(usageErrorSite(-776451194 ^ -776440228, 0x875aca14070a78d4L ^ 0xf3fdeebc34c862ecL ^ seed), new Object[0]);
                }
            } catch (CommandException e) {
                throw passThrough(e);
            }

            // Only the first argument is read; parseMode turns it into a mode for this sender.
            GameMode mode = parseMode(sender, args[0]);

            applyMode(mode);

            // The mode is applied before the result is reported, so a failure in applyMode means
            // nothing is broadcast.
            String report = resultKeySite(-1233795958 ^ -1233808373, 0x288b3aa5d3e4ab12L ^ 0x180414616ef4dc76L ^ seed);

            // The single format argument is a decrypted prefix joined with the mode's name.
            broadcastResult(sender, this, report, new Object[]{
                    new FormattedComponent(resultPrefixSite(319608708 ^ 319590839, 0x7b6327f39dad9a49L ^ 0x45500191f3df7b9dL ^ seed) + mode.getName(), new Object[0])
            });
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reads bytes as one-, two- or three-byte sequences, in the style of UTF-8; any byte below
     * 0xC0 is copied as one char, and a three-byte lead with fewer than two bytes after it is
     * dropped.
     */
    private static final strictfp String decodeBytes(final byte[] bytes) {

        int i = 0;

        char[] buf = new char[bytes.length];

        for (int j = 0, len = bytes.length; j < len; j++) {
            int value = bytes[j] & 0xFF;
            if (value < 0xC0) {
                buf[i++] = (char) value;
                if (abortFlag) throw null;
            } else if (value < 0xE0) {
                // For example, bytes C3 A9 give (0x03 << 6) | 0x29 = 0xE9.
                buf[i++] = (char) ((char) (value & 0x1F) << 6 | (char) (bytes[++j] & 0x3F));
                if (abortFlag) throw null;
            } else if (j < len - 2) {
                buf[i++] = (char) ((char) (value & 0x0F) << 12 | (char) (bytes[++j] & 0x3F) << 6 | (char) (bytes[++j] & 0x3F));
            }
            if (abortFlag) throw null;
        }

        // Only the filled part of the buffer is used, since multi-byte sequences give fewer chars
        // than bytes.
        return new String(buf, 0, i);
    }

    /**
     * The unchecked cast to T is erased, so t is thrown as it is; the RuntimeException return type
     * lets callers write throw rethrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 holds this helper's call site; after the first call the site is reused, and a
     * LinkageError from linking is stored and thrown again on every later call.
     */
    private static String nameSite(int index, long key) {
        LinkageCell c = LinkageCell.cells.get(0);
        if (c == null) {
            try {
                c = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                c = LinkageCell.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; site has already checked
            // that the linked target has that type.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Finds a static method of this class with the bootstrap type and keeps it in slot 1; a
     * reflective failure is turned into a LinkageError and stored in its place.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell c = LinkageCell.cells.get(1);
        if (c == null) {
            try {
                c = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DefaultModeCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                c = LinkageCell.keep(1, null, LinkageCell.failure(err));
            } catch (LinkageError err) {
                c = LinkageCell.keep(1, null, err);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * The bootstrap shape: lookup, name and requested type in, CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Every string site takes an int index and a long key and returns a String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy lookup as bootstrapHandle, for the resolver shape, kept in slot 2.
     */
    private static MethodHandle constantHandle() {
        LinkageCell c = LinkageCell.cells.get(2);
        if (c == null) {
            try {
                c = LinkageCell.keep(2, MethodHandles.lookup().findStatic(DefaultModeCommand.class, "", constantType()), null);
            } catch (ReflectiveOperationException err) {
                c = LinkageCell.keep(2, null, LinkageCell.failure(err));
            } catch (LinkageError err) {
                c = LinkageCell.keep(2, null, err);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same linking pattern as nameSite, with its own slot, so each command text has its own call
     * site; the helpers below differ only in slot number.
     */
    private static String usageSite(int index, long key) {
        LinkageCell c = LinkageCell.cells.get(3);
        if (c == null) {
            try {
                c = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                c = LinkageCell.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String usageErrorSite(int index, long key) {
        LinkageCell c = LinkageCell.cells.get(4);
        if (c == null) {
            try {
                c = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                c = LinkageCell.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String resultKeySite(int index, long key) {
        LinkageCell c = LinkageCell.cells.get(5);
        if (c == null) {
            try {
                c = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                c = LinkageCell.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String resultPrefixSite(int index, long key) {
        LinkageCell c = LinkageCell.cells.get(6);
        if (c == null) {
            try {
                c = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError err) {
                c = LinkageCell.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Builds a mutable site whose first target leads to the handle from constantHandle.
     */
    private static final strictfp CallSite bootstrap54(final MethodHandles.Lookup lookup, final String s, final MethodType mt) {
        MutableCallSite cs = new MutableCallSite(mt);
        try {
            // asCollector gathers the site's two call arguments into one Object[], which is what
            // the resolver's last parameter takes.
            MethodHandle mh = constantHandle().asCollector(Object[].class, mt.parameterCount());
            Object[] ex = new Object[3];
            ex[0] = lookup;
            ex[1] = cs;
            ex[2] = s;
            // Binds lookup, site and name as the first three arguments, leaving only the collected
            // array open.
            mh = MethodHandles.insertArguments(mh, 0, ex);
            // Adapts the return type from Object to String so the target matches mt exactly.
            mh = MethodHandles.explicitCastArguments(mh, mt);
            cs.setTarget(mh);
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment6181" + " : " + s + " : " + mt.toString(), e);
        }
        if (abortFlag) throw null;
        return cs;
    }

    /**
     * Runs on the first call through a site: it decodes the string from the passed index and key
     * and returns it.
     */
    private static final strictfp Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite cs, final String s, final Object[] ops) {
        String value = decode(((Integer) ops[0]).intValue(), ((Long) ops[1]).longValue());
        MethodHandle mh = MethodHandles.constant(String.class, value);
        // The new target ignores the int and long and returns the decoded value, so later calls
        // through this site skip decode.
        mh = MethodHandles.dropArguments(mh, 0, new Class[]{int.class, long.class});
        cs.setTarget(mh);
        return value;
    }

    /**
     * Shared per-slot cache of linked values or linking errors; once stored, a slot's value never
     * changes.
     */
    private static final class LinkageCell {

        /**
         * Seven slots: one each for the five string sites, the bootstrap handle and the resolver
         * handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when threads race, each returns the
         * cell that was stored first.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on each access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the requested MethodType, so the linked target must have exactly that type;
         * other failures that are not Errors are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                Object value = handle.invokeWithArguments(args);
                return cast.invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Prefers a LinkageError that is already the cause, and otherwise picks the matching error
         * type, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                out = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(err.getMessage());
            }
            // Sets the cause to the underlying cause if there is one, otherwise to the reflective
            // exception itself.
            out.initCause(err.getCause() == null ? err : err.getCause());
            return out;
        }

        /**
         * Rethrows t unchanged in the same way as the outer rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
