/*
 * Implements a chat command that binds a module, looked up by name, to a keyboard key and reports
 * the result in chat. Most chat strings are kept encrypted. The static initializer decrypts a
 * table into decodedStrings with a key derived from seed. Each stringSite method links a
 * MutableCallSite once, through handles memoised in CallSiteLinkage slots. The first call of that
 * site decrypts one entry again with its own per-site key via decryptString, then the site is
 * rebound to return that String as a constant. Setting halted makes the next check in any loop
 * throw NullPointerException.
 */
package client;

import common.Bootstrap2;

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

import org.lwjgl.input.Keyboard;
import mod.core.Module;
import mod.core.ModuleManager;
import mod.core.Command;
import common.FlowState;
import game.CommandException;

public final class BindCommand extends Command {
    /**
     * Maps a boxed thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec} triple,
     * created on the thread's first cache miss in decryptString.
     */
    private static transient Map cipherCache = new HashMap(13);
    /**
     * Table entries after the first decryption layer, still encrypted under each call site's own
     * key and indexed by slot.
     */
    private static transient String[] decodedStrings;
    /**
     * Plain results of decryptString by slot, where null means not yet decrypted; it has eight
     * entries, one per stringSite method, so a slot outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static transient String[] decodedCache;
    /**
     * When true, the next check in any loop or method here runs throw null, which throws
     * NullPointerException.
     */
    public static transient boolean halted;
    /**
     * Class-wide key material obtained from Bootstrap2 using constants and this class; each use
     * XORs it with a further constant, so a different seed changes every derived DES key.
     */
    private static transient long seed = Bootstrap2.combine(0xabc12902c727857dL ^ 0x78fc29311b36bb70L, 0x1c1bfb6fd510a7d5L ^ 0xe8e4401c5a6abeffL, MethodHandles.lookup().lookupClass()).update(0xc2a4d562742c922cL ^ 0xc2a4496dcf973c1fL);

    // Decrypts the packed string table with a DES key derived from the seed.
    static {
        try {
            // The table key comes from seed; its eight bytes are then taken from it big-endian.
            long seed = BindCommand.seed ^ (0xf99243347db3016bL ^ 0xf99243ff5fbfbe6dL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is the value of Cipher.DECRYPT_MODE.
            int opmode = 2;
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] keyDat = new byte[8];
            keyDat[0] = (byte) (seed >>> 56);
            for (int n = 1; n < 8; n += 1) {
                // Shifting left by 8n and then unsigned-right by 56 isolates byte n counted from
                // the top, so 0x0102030405060708 gives the bytes 01 through 08 in order.
                keyDat[n] = (byte) (seed << n * 8 >>> 56);
                if (halted) {
                    throw null;
                }
            }
            DESKeySpec ks = new DESKeySpec(keyDat);
            SecretKey key = skf.generateSecret(ks);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(opmode, key, iv);
            String[] decodedStrings = new String[8];
            int n = 0;
            String enc = "";
            int enclen = enc.length();
            // Length of the first record; after that, each record's length is read from the char
            // that follows the previous record.
            int blen = 40;
            int offset = -1;
            outer:
            while (true) {
                offset += 1;
                // Each char carries one ciphertext byte, recovered below with ISO-8859-1, which
                // maps chars 0 to 255 straight to bytes.
                String msg = enc.substring(offset, offset + blen);
                int op = -1;
                if (halted) {
                    throw null;
                }
                do {
                    byte[] data = msg.getBytes("ISO-8859-1");
                    byte[] decryptedBytes = cipher.doFinal(data);
                    // Interned so that equal decrypted entries share one String instance.
                    String str = decodeModifiedUtf8(decryptedBytes).intern();
                    // op is -1 for records of the first sequence and 0 for the second; the default
                    // case moves on to the second sequence when the first runs out, and case 0
                    // publishes the arrays when the second runs out.
                    switch (op) {
                        case 0:
                            decodedStrings[n++] = str;
                            if ((offset += blen) < enclen) {
                                blen = enc.charAt(offset);
                                if (halted) {
                                    throw null;
                                }
                                break;
                            }
                            // Both static arrays are assigned only after every record of both
                            // sequences has been stored.
                            BindCommand.decodedStrings = decodedStrings;
                            BindCommand.decodedCache = new String[8];
                            if (halted) {
                                throw null;
                            }
                            break outer;
                        default:
                            decodedStrings[n++] = str;
                            if ((offset += blen) < enclen) {
                                blen = enc.charAt(offset);
                                if (halted) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // Resets the reader for the second sequence, whose first record is 16
                            // chars long; the offset += 1 below moves offset from -1 to 0.
                            enc = "";
                            enclen = enc.length();
                            blen = 16;
                            offset = -1;
                            break;
                    }
                    offset += 1;
                    msg = enc.substring(offset, offset + blen);
                    op = 0;
                } while (!halted);
                throw null;
            }
        }
        catch (Throwable t) {
            // Rethrows any failure without wrapping, so a failed decryption makes class
            // initialisation fail.
            throw sneakyThrow(t);
        }
    }

    /**
     * First target of each string call site, with rest holding the site's int index and long key,
     * boxed by the handle chain that bootstrap builds. It decrypts once, then replaces the site's
     * target with a constant handle that drops the (int, long) arguments. Later calls through the
     * same site return that String without decrypting, while this first call gets s from the
     * return value.
     */
    private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite cs, final String name, final Object[] rest) {
        final int idx = (int)rest[0];
        final long key = (long)rest[1];
        final String s = decryptString(idx, key);
        final MethodHandle ct = MethodHandles.constant(String.class, s);
        final Class[] p = { int.class, long.class };
        final MethodHandle ct2 = MethodHandles.dropArguments(ct, 0, p);
        cs.setTarget(ct2);
        return s;
    }

    public BindCommand() {
        // The Command constructor receives two strings resolved through stringSite0 and
        // stringSite1; each key expression mixes in seed, so both decrypt correctly only with the
        // seed this class computes.
        super(stringSite0(-5730021 ^ -5726601, 0x9a499a6f54833aadL ^ 0xe1b58f828fcd393cL ^ (BindCommand.seed ^ (0x570e64e2bb90bcfcL ^ 0x570e4c45f8697fcdL))), stringSite1(-846208321 ^ -846202376, 0x1ddd6f5acf042d0eL ^ 0xe5839ad8296bab5L ^ (BindCommand.seed ^ (0x570e64e2bb90bcfcL ^ 0x570e4c45f8697fcdL))));
    }

    // Lazily decrypts and caches one string per slot, reusing per-thread cipher objects.
    private static final strictfp String decryptString(final int idx, final long key) {
        try {
            // Maps the site's index and the low 15 bits of its key to a table slot; for example,
            // if idx ^ (key & 0x7FFF) is 0x5CBB, the slot is 2.
            final int slot = (idx ^ (int)(key & 0x7FFF)) ^ 0x5CB9;
            if (BindCommand.decodedCache[slot] == null) {
                Object[] o;
                cache: {
                    try {
                        // A Cipher keeps state between init and doFinal, so each thread id gets
                        // its own triple instead of sharing one.
                        final Long threadId = Thread.currentThread().getId();
                        o = (Object[]) BindCommand.cipherCache.get(threadId);
                        if (o != null) {
                            break cache;
                        }
                        o = new Object[3];
                        o[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        o[1] = SecretKeyFactory.getInstance("DES");
                        o[2] = new IvParameterSpec(new byte[8]);
                        BindCommand.cipherCache.put(threadId, o);
                    }
                    catch (Exception e) {
                        // Failure to create the cipher objects is rethrown with the original
                        // exception kept as its cause.
                        throw new RuntimeException(" /trolmoment4054", e);
                    }
                    if (halted) {
                        throw null;
                    }
                }
                int opmode = 2;
                // Same big-endian key expansion as the static initializer, here applied to the
                // per-site key.
                byte[] keyDat = new byte[8];
                keyDat[0] = (byte)(key >>> 56);
                for (int n = 1; n < 8; n += 1) {
                    keyDat[n] = (byte)(key << n * 8 >>> 56);
                    if (halted) {
                        throw null;
                    }
                }
                DESKeySpec ks = new DESKeySpec(keyDat);
                SecretKey sk = ((SecretKeyFactory)o[1]).generateSecret(ks);
                ((Cipher)o[0]).init(opmode, sk, (IvParameterSpec)o[2]);
                // Second layer: the stored entry is decrypted with this site's key and the result
                // cached, so later calls for the slot skip straight to the return.
                byte[] data = BindCommand.decodedStrings[slot].getBytes("ISO-8859-1");
                byte[] decryptedBytes = ((Cipher)o[0]).doFinal(data);
                BindCommand.decodedCache[slot] = decodeModifiedUtf8(decryptedBytes);
            }
            return BindCommand.decodedCache[slot];
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Decodes one-, two- and three-byte UTF-8 style groups into chars. A byte below 0xC0 becomes
     * one char as is. A byte below 0xE0 leads a pair, so C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
     * Any higher byte leads a triple, so E2 82 AC gives 0x2000 | 0x80 | 0x2C = 0x20AC. charBuf
     * cannot overflow because each char consumes at least one byte.
     */
    private static final strictfp String decodeModifiedUtf8(final byte[] buf) {
        final int clen = buf.length;
        int chari = 0;
        final char[] charBuf = new char[clen];
        for (int j = 0; j < clen; ++j) {
            int value = 0xFF;
            value &= buf[j];
            if (value < 192) {
                charBuf[chari++] = (char)value;
                if (halted) {
                    throw null;
                }
            }
            else if (value < 224) {
                char c = '\0';
                c |= (char)((value & 0x1F) << 6);
                charBuf[chari++] = (char)(c | (char)(buf[++j] & 0x3F));
                if (halted) {
                    throw null;
                }
            }
            else if (j < clen - 2) {
                char c = '\0';
                c |= (char)((value & 0x0F) << 12);
                c |= (char)((buf[++j] & 0x3F) << 6);
                charBuf[chari++] = (char)(c | (char)(buf[++j] & 0x3F));
            }
            if (halted) {
                throw null;
            }
        }
        // Only the first chari chars are kept, since multi-byte groups make the output shorter
        // than the input.
        return new String(charBuf, 0, chari);
    }
    
    /**
     * Returns the exception unchanged; execute rethrows CommandException through it.
     */
    private static final strictfp CommandException unwrap(final CommandException e) {
        return e;
    }

    // Links a call site that resolves its constant string on first invocation.
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // The site is created with the requested type, (int, long) String for every stringSite
        // caller, and is retargeted twice: here to the collector chain, and on its first call by
        // the method that constantHandle resolves.
        final MutableCallSite cs = new MutableCallSite(type);
        try {
            final MethodHandle mh = constantHandle();
            // Collects the call's trailing int and long into the Object[] parameter, giving the
            // shape (Lookup, MutableCallSite, String, Object, Object) Object.
            final MethodHandle typedHandle = mh.asCollector(Object[].class, type.parameterCount());
            final Object[] idx = new Object[3];
            idx[0] = lookup;
            idx[1] = cs;
            idx[2] = name;
            // insertArguments spreads the three-element array, binding lookup, the site and name
            // as leading arguments and leaving (Object, Object) Object.
            final MethodHandle fixedHandle = MethodHandles.insertArguments(typedHandle, 0, idx);
            // Boxes the int and long and casts the Object result to String, so the handle matches
            // the site's type exactly, as setTarget requires.
            final MethodHandle castMethodHandle = MethodHandles.explicitCastArguments(fixedHandle, type);
            cs.setTarget(castMethodHandle);
        }
        catch (Exception e) {
            // The message carries the name and type so the failing site can be identified.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4054").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (halted) {
            throw null;
        }
        return cs;
    }

    // args[0] is the module name, args[1] the key name.
    @Override
    public strictfp void execute(final String[] args) {
        // Local key base for this method's string sites, mixed into each site key below.
        long seed = BindCommand.seed ^ (0x64c39b94ee274505L ^ 0x64c3aec7f19bd8d4L);
        // When FlowState.current() is non-null, the method looks up the module and then returns at
        // the check below without sending messages or changing any binding.
        final boolean T = FlowState.current() != null;
        try {
            if (!T && args.length != 2) {
                if (halted) {
                    throw null;
                }
                // Any argument count other than two sends an error and stops.
                ChatUtil.sendError(stringSite2(278887740 ^ 278874927, 0x6e40173d5d65f294L ^ 0x10f654f96920969dL ^ seed));
                return;
            }
            // A null result means no module has that name; that case is checked only after the T
            // check.
            final Module but = ModuleManager.getModule(args[0]);
            if (T) {
                return;
            }
            if (but == null) {
                if (halted) {
                    throw null;
                }
                // The error names the unknown module and closes with a double quote.
                ChatUtil.sendError(new StringBuilder(stringSite3(1376613889 ^ 1376607617, 0xf6cecc223d8ed1c7L ^ 0x80801e9d9eb5a858L ^ seed)).append(args[0]).append("\"").toString());
                if (halted) {
                    throw null;
                }
                return;
            }
            final String s = args[1];
            // LWJGL maps the upper-cased name to a key code; an unknown name yields
            // Keyboard.KEY_NONE, which is 0.
            final int keyIndex = Keyboard.getKeyIndex(s.toUpperCase());
            // matches is 1 when the argument equals one fixed word, ignoring case, and 0
            // otherwise.
            int matches = s.equalsIgnoreCase(stringSite4(1614373842 ^ 1614351447, 0x3895290628abc424L ^ 0xb93b2276a5b79b9L ^ seed)) ? 1 : 0;
            if (!T) {
                // Reached only with T false; for that word the key is still set to keyIndex, with
                // its own message naming the module.
                if (matches != 0) {
                    if (halted) {
                        throw null;
                    }
                    but.getKeybind().setKey(keyIndex);
                    ChatUtil.sendMessage(new StringBuilder(stringSite5(960842906 ^ 960830320, 0xf81dd88fc3bbb3f3L ^ 0xc2e10f2ad777b602L ^ seed)).append(but.getName()).toString());
                    return;
                }
                // Otherwise matches takes the key code, so the test below branches on whether the
                // name was recognised.
                matches = keyIndex;
            }
            // A key code of 0, for example from a misspelt key name, sets the binding to 0 and
            // reports that.
            if (matches == 0) {
                but.getKeybind().setKey(0);
                final String s2 = new StringBuilder(stringSite6(167828074 ^ 167820933, 0xe9177f26e5a2425L ^ 0x4f8f08e9871392d3L ^ seed)).append(but.getName()).toString();
                ChatUtil.sendMessage(s2);
                return;
            }
            but.getKeybind().setKey(keyIndex);
            // A recognised name binds that key and echoes the module name, a fixed separator
            // string and the upper-cased key name.
            ChatUtil.sendMessage(String.valueOf(but.getName()) + stringSite7(-786932135 ^ -786925070, 0xbc99e35b9cfc87dL ^ 0xbb6a42ce0d3dc8L ^ seed) + s.toUpperCase());
        }
        catch (CommandException et) {
            throw unwrap(et);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves here without a throws
     * clause; callers write throw sneakyThrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Links the call site kept in CallSiteLinkage slot 0 on first use, via bootstrapHandle and
     * CallSiteLinkage.site with decryptType's shape, then invokes its current target with idx and
     * key. A LinkageError is stored in the slot as well, so later calls rethrow it instead of
     * retrying. invokeExact needs exactly the (int, long) String shape.
     */
    private static String stringSite0(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(0, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            // Rethrows whatever the target throws, unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Memoises in slot 1 a handle to a static method of this class with bootstrapType's shape; a
     * reflective failure is turned into the matching LinkageError and kept, so every later call
     * rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                Object made = MethodHandles.lookup().findStatic(BindCommand.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, made, null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Shape (Lookup, String, MethodType) CallSite, the same as bootstrap's.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shape (int, long) String, shared by every string call site and by decryptString.
     */
    private static MethodType decryptType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like stringSite0, with its site kept in slot 2.
     */
    private static String stringSite1(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(2, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Memoises in slot 3 the handle that bootstrap wraps as each site's first target, keeping
     * failures the same way bootstrapHandle does.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object made = MethodHandles.lookup().findStatic(BindCommand.class, "", constantType());
                linked = CallSiteLinkage.keep(3, made, null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Shape (Lookup, MutableCallSite, String, Object[]) Object, the same as constantBootstrap's.
     */
    private static MethodType constantType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Site kept in slot 4; execute uses it for the wrong-argument-count error.
     */
    private static String stringSite2(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(4, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Site kept in slot 5; execute uses it as the prefix of the unknown-module error.
     */
    private static String stringSite3(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(5, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Site kept in slot 6; execute compares the key argument against its string.
     */
    private static String stringSite4(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(6, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Site kept in slot 7; execute uses it as the message prefix when that word is given.
     */
    private static String stringSite5(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(7, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Site kept in slot 8; execute uses it as the message prefix when the binding is set to 0.
     */
    private static String stringSite6(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(8, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Site kept in slot 9; execute places it between the module name and the key name.
     */
    private static String stringSite7(final int idx, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                Object made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinkage.keep(9, made, null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    /**
     * Write-once memo cell holding either a resolved value or the LinkageError met while resolving
     * it.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Ten slots: 0, 2 and 4 to 9 hold the string call sites, 1 the bootstrap handle and 3 the
         * constant-bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int slot, final Object value, final LinkageError error) {
            final CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            // compareAndSet stores only the first candidate, so threads racing on one slot all
            // return the same cell even when their own candidate lost.
            CallSiteLinkage.cells.compareAndSet(slot, null, candidate);
            return CallSiteLinkage.cells.get(slot);
        }
        
        Object get() {
            if (this.error != null) {
                // Rethrows the same stored error instance on every call.
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals arguments[2]; an Error passes through as is, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a bootstrap taking at least two parameters with Lookup first, invokes it, then
         * passes the result through an identity handle for the class in arguments[2], which casts
         * or unboxes it to that type.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Converts a reflective exception to a LinkageError: a LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts, and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException r) {
            if (r.getCause() instanceof LinkageError) {
                return (LinkageError)r.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException) {
                error = new IllegalAccessError(r.getMessage());
            }
            if (r instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(r.getMessage());
            }
            if (r instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(r.getMessage());
            }
            // The new error's cause is r's cause, or r itself when r has none.
            error.initCause(r.getCause() == null ? r : r.getCause());
            return error;
        }
        
        /**
         * Same unchecked rethrow as sneakyThrow, used by the stringSite methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(10);
        }
    }
}
