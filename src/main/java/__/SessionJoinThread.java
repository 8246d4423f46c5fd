/*
 * Runs one player's login session check on its own thread and records the outcome on the owning
 * LoginHandler. run hashes the server id, the server's public key and the shared secret, asks the
 * server's session service whether the named player has joined, and then accepts the verified
 * profile, accepts an offline profile when the server allows unverified players, or disconnects.
 * Log and disconnect texts come from an encrypted string table that the static initializer loads
 * and that decrypt reads into a per-slot cache. Each text accessor links a MutableCallSite once
 * through bootstrapSite and bootstrapConstant, and from then on gets back the decrypted text as a
 * constant. CallSiteLinkage keeps the linked handles and sites in an eleven-slot atomic array
 * shared by all threads.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class SessionJoinThread extends Thread
{
    /**
     * Login handler this thread works for; its profile, server and state are read and written
     * through LoginHandler's static accessors.
     */
    transient LoginHandler owner;
    /**
     * Each check of this flag throws a NullPointerException (throw null) when it is set, and has
     * no effect while it is false.
     */
    public static transient boolean guard;
    /**
     * Ciphertext table, assigned once by the static initializer; decrypt reads one entry per slot.
     */
    private static transient String[] encryptedStrings;
    /**
     * Class key built by Bootstrap2; the static initializer and run both derive their DES keys and
     * seeds by XORing it with literals, so a different value changes every derived key.
     */
    private static transient long key = Bootstrap2.combine(0xd3cccf09303f3eafL ^ 0x53d8c3e150b77921L,
            0x54b6178caa7de399L ^ 0xdef4364f62d610c0L, MethodHandles.lookup().lookupClass())
            .update(0xc9fe77c46b53f8beL ^ 0xc9fe262d96bde848L);
    /**
     * Decrypted strings by slot; a null entry means that slot has not been decrypted yet.
     */
    private static transient String[] decryptedCache;
    /**
     * Per-thread crypto objects keyed by thread id, so a Cipher instance is never reused across
     * threads; each value is an Object[] holding a Cipher, a SecretKeyFactory and an
     * IvParameterSpec.
     */
    private static transient Map cipherByThread;
    
    // Decodes the packed string table with a DES key derived from the class key.
    static {
        try {
            SessionJoinThread.cipherByThread = new HashMap<>((int)((long)1193295220 ^ 1193295225));
            // Table key, derived from the class key rather than used directly.
            final long key = SessionJoinThread.key ^ (0x807f973c804b1763L ^ 0x807fbcb402eb24d3L);
            final Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = (int)((long)1401287148 ^ 1401287150);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The DES key bytes come from the derived long: the first is an unsigned right shift
            // of it, and each later one shifts left by i times a fixed step and then right, so
            // each slot takes a different part of the long, and the byte cast keeps only the low
            // eight bits.
            final byte[] keyBytes = new byte[(int)((long)-1225658664 ^ -1225658672)];
            keyBytes[(int)((long)-1473365187 ^ -1473365187)] = (byte)(int)(key >>> (int)((long)-1109313840 ^ -1109313816));
            for (int i = 1; i < (int)((long)-54432961 ^ -54432969); ++i) {
                keyBytes[i] = (byte)(int)(key << i * (int)((long)1654097029 ^ 1654097037) >>> (int)((long)-160863267 ^ -160863259));
                if (SessionJoinThread.guard) {
                    throw null;
                }
            }
            // One Cipher serves every chunk; doFinal resets it to this initialised state, so each
            // chunk is decrypted independently with the same key and IV.
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)65796143 ^ 65796135)]));
            final String[] table = new String[(int)((long)-1597255951 ^ -1597255944)];
            // Next free slot in the table; it only grows.
            int count = (int)((long)-1564706986 ^ -1564706986);
            // Packed format: a run of ciphertext characters, then one character whose code is the
            // length of the next run; offset is advanced before each substring.
            String packed = "";
            int length = packed.length();
            int chunk = (int)((long)1531404586 ^ 1531404594);
            int offset = (int)((long)-746343687 ^ 746343686);
            outer:
            while (true) {
                ++offset;
                String piece = packed.substring(offset, offset + chunk);
                // The starting pass value sends the first string through the default branch; pass
                // 0 is used once the reader has moved to the second packed string.
                int pass = (int)((long)608892262 ^ -608892263);
                if (SessionJoinThread.guard) {
                    throw null;
                }
                do {
                    // ISO-8859-1 turns each character into exactly one byte, so the ciphertext
                    // bytes come back unchanged before decryption and decoding.
                    final String decoded = bytesToString(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0: {
                            table[count++] = decoded;
                            // When characters remain, the next length character is read and the
                            // inner loop takes the next chunk; otherwise the table is complete.
                            if ((offset += chunk) < length) {
                                chunk = packed.charAt(offset);
                                if (SessionJoinThread.guard) {
                                    throw null;
                                }
                                break;
                            }
                            // The table and an empty cache are published only after every chunk
                            // has been decoded.
                            SessionJoinThread.encryptedStrings = table;
                            SessionJoinThread.decryptedCache = new String[(int)((long)-436039399 ^ -436039408)];
                            if (SessionJoinThread.guard) {
                                throw null;
                            }
                            break outer;
                        }
                        // First-string branch: continue outer restarts with the next chunk; when
                        // the string runs out, the reader switches to the second packed string and
                        // falls into pass 0.
                        default: {
                            table[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = packed.charAt(offset);
                                if (SessionJoinThread.guard) {
                                    throw null;
                                }
                                continue outer;
                            }
                            packed = "";
                            length = packed.length();
                            chunk = (int)((long)-1109018242 ^ -1109018338);
                            offset = (int)((long)1822602083 ^ -1822602084);
                            break;
                        }
                    }
                    ++offset;
                    piece = packed.substring(offset, offset + chunk);
                    pass = (int)((long)-1055318288 ^ -1055318288);
                } while (!SessionJoinThread.guard);
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure here, checked or not, leaves the initializer unwrapped by rethrow, and
            // the JVM then reports it as a class initialisation error.
            throw rethrow(t);
        }
    }
    
    /**
     * Returns the plain text for a slot computed from both arguments; the slot is index XOR masked
     * seed bits XOR a literal, so a caller must pass the matching pair to reach the intended
     * entry.
     */
    private static final strictfp String decrypt(final int index, final long seed) {
        try {
            final int slot = index ^ (int)(seed & (0x6a5f6c569330f8a4L ^ 0x6a5f6c569330875bL)) ^ (int)((long)723406438 ^ 723419130);
            // Only the first request for a slot decrypts; later requests for the same slot return
            // the cached string whatever seed they pass.
            if (SessionJoinThread.decryptedCache[slot] == null) {
                Object[] array;
                lookup: {
                    try {
                        // Looks up this thread's Cipher, factory and IV, creating and storing them
                        // on the thread's first call.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[])SessionJoinThread.cipherByThread.get(threadId);
                        if (array != null) {
                            break lookup;
                        }
                        array = new Object[(int)((long)1223125260 ^ 1223125263)];
                        array[(int)((long)-1918252497 ^ -1918252497)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[(int)((long)-83240665 ^ -83240666)] = SecretKeyFactory.getInstance("DES");
                        array[(int)((long)306640150 ^ 306640148)] = new IvParameterSpec(new byte[(int)((long)-160942047 ^ -160942039)]);
                        SessionJoinThread.cipherByThread.put(threadId, array);
                    }
                    catch (Exception ex) {
                        // Crypto provider lookup failures surface as a RuntimeException with an
                        // empty message.
                        throw new RuntimeException("", ex);
                    }
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                }
                // Same byte-spreading scheme as the static initializer, but keyed by the caller's
                // seed.
                final byte[] keyBytes = new byte[(int)((long)-1788683778 ^ -1788683786)];
                keyBytes[(int)((long)236915960 ^ 236915960)] = (byte)(int)(seed >>> (int)((long)1721848670 ^ 1721848678));
                for (int i = 1; i < (int)((long)-475592583 ^ -475592591); ++i) {
                    keyBytes[i] = (byte)(int)(seed << i * (int)((long)1719054606 ^ 1719054598) >>> (int)((long)-1563797759 ^ -1563797703));
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                }
                // The cipher is re-initialised with the new key on every decryption, so nothing
                // from an earlier seed carries over.
                final SecretKey secret = ((SecretKeyFactory)array[(int)((long)32010382 ^ 32010383)]).generateSecret(new DESKeySpec(keyBytes));
                ((Cipher)array[(int)((long)-2072321315 ^ -2072321315)]).init((int)((long)-51428418 ^ -51428420), secret, (IvParameterSpec)array[(int)((long)-1543290958 ^ -1543290960)]);
                SessionJoinThread.decryptedCache[slot] = bytesToString(((Cipher)array[(int)((long)296160921 ^ 296160921)]).doFinal(SessionJoinThread.encryptedStrings[slot].getBytes("ISO-8859-1")));
            }
            return SessionJoinThread.decryptedCache[slot];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Text accessor for cell 1. The first call links the call site; a LinkageError raised while
     * linking is stored and rethrown on this and every later call. invokeExact needs the exact
     * (int, long) to String type that stringSiteType describes.
     */
    private static String acceptedIdSeparator(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(1)) == null) {
            try {
                value = CallSiteLinkage.keep(1, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(1, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Builds a MutableCallSite whose first target collects the call's arguments into an Object[]
     * and hands them, after the lookup, the site itself and the name, to the handle from
     * constantHandle. insertArguments binds those three leading values, and explicitCastArguments
     * adapts the Object result back to the site's type, so the first call runs bootstrapConstant,
     * which replaces this target.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite mutableCallSite = new MutableCallSite(type);
        try {
            final MethodHandle collector = constantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] array = new Object[(int)((long)-1185004030 ^ -1185004031)];
            array[(int)((long)556682889 ^ 556682889)] = lookup;
            array[(int)((long)1170425087 ^ 1170425086)] = mutableCallSite;
            array[(int)((long)-1569235302 ^ -1569235304)] = s;
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, (int)((long)-655152488 ^ -655152488), array), type));
        }
        catch (Exception ex) {
            // The failure message includes the site name and type.
            throw new RuntimeException(new StringBuilder().append("").append("").append(s).append("").append(type.toString()).toString(), ex);
        }
        if (SessionJoinThread.guard) {
            throw null;
        }
        return mutableCallSite;
    }
    
    /**
     * Text accessor for cell 8, linked and invoked like the other accessors; run logs it as a
     * warning when the session service is unavailable and the offline fallback is taken.
     */
    private static String unavailableWarning(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(8)) == null) {
            try {
                value = CallSiteLinkage.keep(8, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static final strictfp AuthenticationUnavailableException wrapException(final AuthenticationUnavailableException ex) {
        return ex;
    }
    
    /**
     * The name becomes the Thread name; owner must be set before start, since run reads it at
     * once.
     */
    SessionJoinThread(final LoginHandler owner, final String name) {
        super(name);
        this.owner = owner;
    }
    
    /**
     * Text accessor for cell 9; run uses it as the disconnect reason when the session service is
     * unavailable.
     */
    private static String unavailableDisconnectReason(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(9)) == null) {
            try {
                value = CallSiteLinkage.keep(9, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Text accessor for cell 5; run uses it as the disconnect reason when verification fails.
     */
    private static String rejectedDisconnectReason(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(5)) == null) {
            try {
                value = CallSiteLinkage.keep(5, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Text accessor for cell 10; run logs it as an error after the unavailable-service disconnect.
     */
    private static String unavailableMessage(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(10)) == null) {
            try {
                value = CallSiteLinkage.keep(10, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Text accessor for cell 4; run logs it as a warning when an unverified player is accepted
     * with an offline profile.
     */
    private static String fallbackWarning(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(4)) == null) {
            try {
                value = CallSiteLinkage.keep(4, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    // Resolves a string call site once, then binds the decrypted value as a constant.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        // array holds the boxed int id and long seed from the first invokeExact call.
        final String o = decrypt(((Integer)array[(int)((long)1409000449 ^ 1409000449)]).intValue(), ((Long)array[(int)((long)-298515095 ^ -298515096)]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, o);
        final Class[] parameterTypes = new Class[(int)((long)670442765 ^ 670442767)];
        parameterTypes[(int)((long)-1470435256 ^ -1470435256)] = Integer.TYPE;
        parameterTypes[(int)((long)1481115322 ^ 1481115323)] = Long.TYPE;
        // dropArguments makes the new target ignore both arguments, so later calls through this
        // site never reach decrypt again, even with a different id or seed. The dropped types must
        // be int and long to keep the site's type, or setTarget rejects the handle.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, (int)((long)-300491805 ^ -300491805), parameterTypes));
        return o;
    }
    
    // Checks the player's session and accepts, falls back to an unverified profile, or disconnects.
    @Override
    public strictfp void run() {
        // Base seed for every text lookup in this method; each lookup XORs two more literals into
        // it.
        final long seed = SessionJoinThread.key ^ (0xc8a97d66f4544abbL ^ 0xc8a9277f6daee685L);
        // Each accept branch below runs only while this value is null; when it is not null,
        // control goes straight to the rejection path.
        final String[] flagSource = FlowState.current();
        // Captured before the session check replaces the owner's profile, so the offline fallback
        // and the rejection log still have the client's requested name.
        final GameProfile requested = LoginHandler.profileOf(this.owner);
        final String[] flags = flagSource;
        try {
            // The hash bytes become a signed BigInteger, so a hash whose top bit is set prints
            // with a leading minus sign.
            final String serverHash = new BigInteger(CryptHelper.serverIdHash(LoginHandler.serverIdOf(this.owner), LoginHandler.serverOf(this.owner).keyPair().getPublic(), LoginHandler.secretKeyOf(this.owner))).toString((int)((long)1047777714 ^ 1047777698));
            // The query profile carries only the name with a null id; a null result is treated
            // below as not verified.
            LoginHandler.setProfile(this.owner, LoginHandler.serverOf(this.owner).sessionService().hasJoinedServer(new GameProfile(null, requested.getName()), serverHash));
            if (flags == null) {
                if (LoginHandler.profileOf(this.owner) != null) {
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                    // Logs the verified name and id before marking the login accepted.
                    LoginHandler.logger().info(new StringBuilder(acceptedMessage((int)((long)-1278291319 ^ -1278310755), 0xa19ac7aae53ac6b6L ^ 0xe1e456fd6b00c057L ^ seed)).append(LoginHandler.profileOf(this.owner).getName()).append(acceptedIdSeparator((int)((long)-1851600594 ^ -1851593709), 0xadf12f9e3babf527L ^ 0xd2b59fc2d1c51ae6L ^ seed)).append(LoginHandler.profileOf(this.owner).getId()).toString());
                    LoginHandler.setState(this.owner, LoginHandler.LoginState.ACCEPTED);
                    if (flags == null) {
                        return;
                    }
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                }
                if (SessionJoinThread.guard) {
                    throw null;
                }
            }
            if (flags == null) {
                // The server allows unverified players, so the login goes ahead with an offline
                // profile built from the requested one.
                if (LoginHandler.serverOf(this.owner).acceptsUnverified()) {
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                    LoginHandler.logger().warn(fallbackWarning((int)((long)-1728573300 ^ -1728546653), 0x3762a413062d74f8L ^ 0x201413a2bf49ce2fL ^ seed));
                    LoginHandler.setProfile(this.owner, this.owner.offlineProfile(requested));
                    LoginHandler.setState(this.owner, LoginHandler.LoginState.ACCEPTED);
                    if (flags == null) {
                        return;
                    }
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                }
                if (SessionJoinThread.guard) {
                    throw null;
                }
            }
            // Reached when the player is not verified and no fallback applies; the disconnect is
            // sent before the error is logged with the requested name.
            this.owner.disconnect(rejectedDisconnectReason((int)((long)-1251929605 ^ -1251924106), 0x4af9477d82b9c5deL ^ 0x17fd06c0abc8a1aaL ^ seed));
            LoginHandler.logger().error(new StringBuilder(rejectedMessage((int)((long)189366080 ^ 189357373), 0x645845cdfbac1a45L ^ 0x60fe47d0473eac5L ^ seed)).append(requested.getName()).append(rejectedMessageSuffix((int)((long)1317104904 ^ 1317099581), 0x397752bdd5f20573L ^ 0x1f759a813867e2b8L ^ seed)).toString());
        }
        catch (AuthenticationUnavailableException ex) {
            if (flags == null) {
                if (LoginHandler.serverOf(this.owner).acceptsUnverified()) {
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                    LoginHandler.logger().warn(unavailableWarning((int)((long)601603275 ^ 601604004), 0x46155674416483a4L ^ 0x20300eb1497bd231L ^ seed));
                    LoginHandler.setProfile(this.owner, this.owner.offlineProfile(requested));
                    LoginHandler.setState(this.owner, LoginHandler.LoginState.ACCEPTED);
                    if (flags == null) {
                        return;
                    }
                    if (SessionJoinThread.guard) {
                        throw null;
                    }
                }
                if (SessionJoinThread.guard) {
                    throw null;
                }
            }
            this.owner.disconnect(unavailableDisconnectReason((int)((long)1101233395 ^ 1101212186), 0xd2be07a3046f2e4aL ^ 0xeda189dd7a952a5cL ^ seed));
            LoginHandler.logger().error(unavailableMessage((int)((long)-2113155794 ^ -2113144821), 0x5432593d19b57ffcL ^ 0x595ef686b8871822L ^ seed));
            return;
        }
        if (SessionJoinThread.guard) {
            throw null;
        }
    }
    
    // Decodes modified UTF-8 style byte sequences into a string.
    private static final strictfp String bytesToString(final byte[] array) {
        int count = (int)((long)-202606184 ^ -202606184);
        final int length;
        final char[] chars = new char[length = array.length];
        int i = (int)((long)123184930 ^ 123184930);
        while (i < length) {
            final int lead;
            // The lead byte is masked to 0..255 first, so negative Java bytes compare as unsigned
            // values against the thresholds.
            if ((lead = (int)((long)1389181342 ^ 1389181281) & array[i]) < (int)((long)-50760542 ^ -50760606)) {
                chars[count++] = (char)lead;
                if (SessionJoinThread.guard) {
                    throw null;
                }
            }
            else if (lead < (int)((long)-1392422126 ^ -1392421902)) {
                // Two-byte form: the lead's payload bits are shifted up and OR-ed with the masked
                // payload bits of the next byte.
                final char high = (char)((char)(lead & (int)((long)-918305421 ^ -918305428)) << (int)((long)-1044189526 ^ -1044189524));
                ++i;
                final char combined = (char)(high | (char)(array[i] & (int)((long)-2091400661 ^ -2091400684)));
                chars[count++] = combined;
                if (SessionJoinThread.guard) {
                    throw null;
                }
            }
            else if (i < length - (int)((long)-2036767556 ^ -2036767554)) {
                final char high = (char)((char)(lead & (int)((long)-1379718995 ^ -1379719006)) << (int)((long)-136773269 ^ -136773273));
                ++i;
                final char middle = (char)(high | (char)(array[i] & (int)((long)-127334895 ^ -127334866)) << (int)((long)1991770638 ^ 1991770632));
                ++i;
                final char combined = (char)(middle | (char)(array[i] & (int)((long)6806670 ^ 6806705)));
                chars[count++] = combined;
            }
            ++i;
            if (SessionJoinThread.guard) {
                throw null;
            }
        }
        // Only the first count chars are used, since multi-byte sequences leave unused space at
        // the end of the array.
        return new String(chars, (int)((long)443510983 ^ 443510983), count);
    }
    
    /**
     * Bootstrap signature (Lookup, String, MethodType) to CallSite, the same one bootstrapSite
     * has.
     */
    private static MethodType siteType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * Finds the bootstrap handle once and caches it in cell 2. A reflective failure is turned into
     * a matching LinkageError, so it is stored and rethrown like any other linking error.
     */
    private static MethodHandle siteHandle() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(2);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(SessionJoinThread.class, "", siteType()), null);
            }
            catch (ReflectiveOperationException ex) {
                value = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)value.get();
    }
    
    /**
     * Text accessor for cell 6; run appends it after the player name in the rejection log.
     */
    private static String rejectedMessageSuffix(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(6)) == null) {
            try {
                value = CallSiteLinkage.keep(6, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Signature of bootstrapConstant: lookup, call site, name and argument array, returning
     * Object.
     */
    private static MethodType constantType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Finds and caches the constant-binding handle in cell 0, with the same error handling as
     * siteHandle.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage value = CallSiteLinkage.cells.get(0);
        if (value == null) {
            try {
                value = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(SessionJoinThread.class, "", constantType()), null);
            }
            catch (ReflectiveOperationException ex) {
                value = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                value = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        return (MethodHandle)value.get();
    }
    
    /**
     * Text accessor for cell 7; run puts it before the player name in the rejection log.
     */
    private static String rejectedMessage(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(7)) == null) {
            try {
                value = CallSiteLinkage.keep(7, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Type of every text call site: (int, long) to String. CallSiteLinkage.site checks each linked
     * target against it.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Text accessor for cell 3; run puts it before the verified player's name.
     */
    private static String acceptedMessage(final int id, final long seed) {
        CallSiteLinkage value;
        if ((value = CallSiteLinkage.cells.get(3)) == null) {
            try {
                value = CallSiteLinkage.keep(3, CallSiteLinkage.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError failure) {
                value = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String)((CallSite)value.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Throws t unchanged with no checked-exception declaration, because T is inferred as an
     * unchecked type at the call site. It never returns; the return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Holds either a linked value or the LinkageError from linking it; get gives back the value or
     * rethrows the error.
     */
    private static final class CallSiteLinkage
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        
        static {
            // Eleven cells, indices 0 through 10, each used by exactly one accessor or handle
            // lookup in the enclosing class.
            cells = new AtomicReferenceArray<CallSiteLinkage>(11);
        }
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            // Stores only into an empty cell and then reads the cell back, so when threads race,
            // all of them use the first stored holder and later results are dropped.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap handle and accepts only a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through unchanged; other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle invoker, final Object... arguments) {
            try {
                final Object invokeWithArguments = invoker.invokeWithArguments(arguments);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The handle must take at least two parameters, with a Lookup first; the result is
                // then converted to the type held in array[2] through an identity handle.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to the matching LinkageError: an existing LinkageError cause
         * is returned as it is, and otherwise the error type follows the exception type,
         * defaulting to IncompatibleClassChangeError, with the original cause or the exception
         * itself as its cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError cause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                cause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(ex.getMessage());
            }
            cause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return cause;
        }
        
        /**
         * Same unchecked rethrow as the enclosing class's rethrow, used by the text accessors to
         * pass invocation failures on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
