/*
 * Draws the local player's first-person view: the held item or bare arm, plus full-screen overlays
 * for being inside a block, under water or on fire. Once per tick, update() moves swing toward 0
 * or 1 to lower the old stack and raise the new one. Each frame, renderFirstPerson() blends that
 * value with prevSwing, picks a pose from the item type and use action, and draws the stack
 * through the item renderer; renderWorld() draws the overlays separately. Text constants such as
 * texture and animation-mode names are kept DES-encrypted and decoded lazily through method-handle
 * call sites that cache each result. The class initializer builds the encrypted table and both
 * texture locations that the drawing methods later read.
 */
package __;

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

import org.lwjgl.opengl.GL11;
import render.GlState;
import game.Material;
import render.Tessellator;
import render.BufferBuilder;
import game.Item;
import game.ItemStack;
import game.Block;
import game.BlockState;
import game.LivingEntity;
import game.RenderLayer;
import game.UseAction;
import world.BlockPos;
import client.GameClient;
import client.TextureLocation;
import client.ItemRenderer;
import client.ItemTransforms$Type;
import client.LocalPlayer;
import client.AbstractPlayer;
import client.HumanoidRenderer;
import client.ShadowRenderer;
import client.TextureMap;
import render.Sprite;
import render.VertexFormat;
import render.ItemLighting;
import render.GlHelper;
import wellevia.client.Shaders;
import mod.core.Client;

/**
 * Each instance holds per-client animation state (swing, prevSwing, lastEntity, stateId). The
 * static fields hold the string-decoding machinery and the textures, which all instances share.
 */
public final class HeldItemRenderer {

    private static transient String tagName;
    /**
     * Background texture drawn behind a held map in renderHeldItem.
     */
    private static transient TextureLocation skyTexture;
    /**
     * Swing value from the previous tick. renderFirstPerson blends it with swing by the partial
     * tick, so the raise and lower motion stays smooth between ticks.
     */
    private transient float prevSwing;
    /**
     * Texture scrolled by renderSkyBox, which renderWorld draws while the player is in water and
     * the water-overlay hook returns false.
     */
    private static transient TextureLocation cloudTexture;
    /**
     * Hotbar slot recorded when lastEntity was last adopted. It starts at -1, so it matches no
     * real slot until update first adopts. The re-equip hook uses it to tell whether the slot
     * changed.
     */
    private transient int stateId = -1;
    /**
     * Render manager taken from the client; used to fetch the player's renderer when drawing arms.
     */
    private transient EntityRenderDispatcher frustum;
    /**
     * Encrypted string table filled by the static initializer; lookupString decrypts one entry at
     * a time by index.
     */
    private static transient String[] encodedStrings;
    /**
     * Stack currently drawn in hand. While a change is lowering, update() keeps the old stack here
     * and swaps in the new one only once swing drops below 0.1.
     */
    private transient ItemStack lastEntity;
    public static transient boolean stubFlag;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV spec, so each thread
     * reuses its own cipher objects instead of sharing a single Cipher instance.
     */
    private static transient Map threadCiphers;
    /**
     * Client that owns this renderer: source of the player, world, textures and the other
     * renderers.
     */
    private transient GameClient context;
    /**
     * Base key computed once at class load by Bootstrap2 from these constants and this class. Each
     * decoding caller XORs it with its own constant to form the long key it passes to a string
     * site.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x4fb3129c3c74dbe4L ^ 0x5c0e5fd1328d3ba4L,
            0x23230afd78ef594eL ^ 0xe9ca12ba23dbc3faL, MethodHandles.lookup().lookupClass())
            .update(0xa4e2e76e813a45caL ^ 0xa4e249168116f8dcL);
    /**
     * Item renderer that draws the actual stack in renderEntityAt and reports whether a stack
     * renders in 3D.
     */
    private transient ItemRenderer particles;
    /**
     * Decrypted strings cached by table index; a null slot means the entry has not been decoded
     * yet.
     */
    private static transient String[] decodedCache;
    /**
     * Equip progress, from 0 (lowered out of view) to 1 (fully raised). update moves it by at most
     * 0.4 per tick.
     */
    private transient float swing;

    static {
        // Builds the encrypted table, then resolves the tag name and the two texture locations.
        // Any failure is rethrown unchanged through rethrowUnchecked, so class initialisation
        // fails with the underlying exception.
        try {
            // Key for this initializer: cipherKey XORed with a fixed constant, the same pattern
            // every decoding method uses.
            long key = cipherKey ^ (0x3c6fa473eba7e16eL ^ 0x3c6fbde7c02b1802L);
            threadCiphers = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            int mode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Splits the 64-bit key into eight bytes, most significant first: byte i is (key <<
            // 8i) >>> 56. For a key of 0x0102030405060708 this gives bytes 01, 02, and so on up to
            // 08, which DESKeySpec reads as the DES key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (stubFlag) {
                    throw null;
                }
            }
            // lookupString sets up its per-thread ciphers with the same transformation and the
            // same IV form, so table entries decrypt the same way in both places.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Nine slots, matching decodedCache and the nine string sites.
            String[] table = new String[9];
            int tableIndex = 0;
            String data = "";
            int dataLength = ""
                    .length();
            // Each table entry is a run of ciphertext characters. The first run's length starts at
            // 48; after that, each run's length is read from the single character just before it.
            int blockSize = 48;
            int blockOffset = -1;
            // The outer loop stores one length-prefixed entry per pass. The inner do-loop takes
            // over once the default branch switches to the second data run, and ends when that run
            // is used up.
            decode: while (true) {
                blockOffset++;
                String block = data.substring(blockOffset, blockOffset + blockSize);
                int pass = -1;
                if (stubFlag) {
                    throw null;
                }
                do {
                    String decodedString = bytesToString(cipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
                    // pass is -1 for entries from the first run and 0 for entries from the second.
                    // Reaching the end of the second run publishes the table and resolves the
                    // static names.
                    switch (pass) {
                        case 0:
                            table[tableIndex++] = decodedString;
                            if ((blockOffset += blockSize) < dataLength) {
                                blockSize = data.charAt(blockOffset);
                                if (stubFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // The table is published only after every entry has been stored, so
                            // lookupString never reads a half-filled array from this thread.
                            encodedStrings = table;
                            decodedCache = new String[9];
                            // Each string site takes an int id and a long key, which lookupString
                            // turns into a table index and a DES key.
                            tagName = stringSite0(-1436937722 ^ -1436918547,
                                    0x35bfe0358b8c0657L ^ 0x539b919aff41f45bL ^ key);
                            if (stubFlag) {
                                throw null;
                            }
                            skyTexture = new TextureLocation(stringSite1(178139742 ^ 178155234,
                                    0xc2c355c4a33994d7L ^ 0xfb2bcd7ba243f488L ^ key));
                            cloudTexture = new TextureLocation(stringSite2(889312791 ^ 889320311,
                                    0x87dc97c36ebcfcb8L ^ 0xdd57801f5042e538L ^ key));
                            break decode;
                        default:
                            table[tableIndex++] = decodedString;
                            if ((blockOffset += blockSize) < dataLength) {
                                blockSize = data.charAt(blockOffset);
                                if (stubFlag) {
                                    throw null;
                                }
                                continue decode;
                            }
                            data = "";
                            dataLength = ""
                                    .length();
                            blockSize = 16;
                            blockOffset = -1;
                            break;
                    }
                    blockOffset++;
                    block = data.substring(blockOffset, blockOffset + blockSize);
                    pass = 0;
                } while (!stubFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns the plaintext of entry index = type ^ (flags & 0x7FFF) ^ 9242, decrypting it on
     * first use with flags as the DES key. For example, type 5 with flags whose low 15 bits equal
     * 9242 selects index 5. Later calls for the same index return the cached string without
     * decrypting again.
     */
    private static final strictfp String lookupString(final int type, final long flags) {
        try {
            int index = type ^ (int) (flags & 0x7FFF) ^ 9242;
            if (decodedCache[index] == null) {
                Object[] arr;
                cached: {
                    try {
                        // Cipher objects are per thread: they are looked up in threadCiphers by
                        // the current thread id and created on that thread's first decode.
                        Long threadId = Thread.currentThread().getId();
                        arr = (Object[]) threadCiphers.get(threadId);
                        if (arr != null) {
                            break cached;
                        }
                        arr = new Object[3];
                        arr[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        arr[1] = SecretKeyFactory.getInstance("DES");
                        arr[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, arr);
                    } catch (Exception e) {
                        // Setup failures surface as a RuntimeException that wraps the provider's
                        // exception.
                        throw new RuntimeException(" /trolmoment9701", e);
                    }
                    if (stubFlag) {
                        throw null;
                    }
                }
                // Same big-endian split as the initializer: the eight bytes of flags become the
                // DES key.
                byte[] input = new byte[8];
                input[0] = (byte) (flags >>> 56);
                for (int i2 = 1; i2 < 8; i2++) {
                    input[i2] = (byte) (flags << i2 * 8 >>> 56);
                    if (stubFlag) {
                        throw null;
                    }
                }
                DESKeySpec keySpec = new DESKeySpec(input);
                // The thread's cipher is re-initialised on every decode because each entry may use
                // a different key.
                SecretKey secretKey = ((SecretKeyFactory) arr[1]).generateSecret(keySpec);
                ((Cipher) arr[0]).init(2, secretKey,
                        (IvParameterSpec) arr[2]);
                // ISO-8859-1 maps each char from 0 to 255 back to one byte, so the table's
                // characters turn back into the exact ciphertext bytes.
                byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
                // The decrypted bytes are in the modified UTF-8 form that bytesToString reads.
                decodedCache[index] = bytesToString(((Cipher) arr[0]).doFinal(bytes));
            }
            return decodedCache[index];
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Decodes the modified UTF-8 form used by the encoded string table.
    private static final strictfp String bytesToString(final byte[] in) {
        int wIndex = 0;
        int len;
        // The output can never be longer than the input, since each char takes at least one byte.
        // len chars is therefore enough, and wIndex trims the unused tail.
        char[] out = new char[len = in.length];
        int rIndex = 0;
        while (rIndex < len) {
            int c;
            // Bytes below 192 (0xC0) are copied as one char each, including 0x80 to 0xBF.
            if ((c = in[rIndex] & 0xff) < 192) {
                out[wIndex++] = (char) c;
                if (stubFlag) {
                    throw null;
                }
            } else if (c < 224) {
                // Two-byte form: five bits from the lead byte and six from the next. For example,
                // 0xC3 0xA9 gives (3 << 6) | 41 = 233, which is 'é'.
                char c1 = (char) ((char) (c & 31) << 6);
                rIndex++;
                char c2 = (char) (c1 | (char) (in[rIndex] & 63));
                out[wIndex++] = c2;
                if (stubFlag) {
                    throw null;
                }
            } else if (rIndex < len - 2) {
                // Three-byte form, used only when at least two bytes follow the lead: four, six
                // and six bits. For example, 0xE2 0x82 0xAC gives (2 << 12) | (2 << 6) | 44 =
                // 8364, which is '€'. A three-byte lead too close to the end is skipped without
                // output.
                char c1 = (char) ((char) (c & 15) << 12);
                rIndex++;
                char c2 = (char) (c1 | (char) (in[rIndex] & 63) << 6);
                rIndex++;
                char c3 = (char) (c2 | (char) (in[rIndex] & 63));
                out[wIndex++] = c3;
            }
            // Steps past the last byte consumed by this character.
            rIndex++;
            if (stubFlag) {
                throw null;
            }
        }
        return new String(out, 0, wIndex);
    }

    private static final strictfp LoadException asLoadException(final LoadException cause) {
        return cause;
    }

    /**
     * Builds a mutable call site of the requested type. Its first target forwards to the
     * constant-bootstrap handle, with caller, site and name put in front and the call's own
     * arguments packed into an Object[]. The first call through the site therefore reaches
     * bootstrapConstant, which relinks it.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup caller, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers the site's parameterCount arguments, here the int id and the
            // long key, into a single Object[].
            MethodHandle dispatch = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[3];
            args[0] = caller;
            args[1] = site;
            args[2] = name;
            // explicitCastArguments adapts the Object return to the site's String return, so
            // invokeExact with the exact (int, long)String type still matches.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(dispatch, 0, args),
                    type));
        } catch (Exception e) {
            // The failure message names the site and its type.
            throw new RuntimeException(" /trolmoment9701" + " : " + name + " : " + type.toString(), e);
        }
        if (stubFlag) {
            throw null;
        }
        return site;
    }

    /**
     * Decodes the string once from args[0] (the int id) and args[1] (the long key), then points
     * the site at a constant handle that ignores both arguments. Every later call through the same
     * site returns this string without going through lookupString.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller,
            final MutableCallSite site, final String type, final Object[] args) {
        String string = lookupString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle dispatch = MethodHandles.constant(String.class, string);
        // The dropped types must match the site's (int, long) parameters; otherwise setTarget
        // rejects the handle for having the wrong type.
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        site.setTarget(MethodHandles.dropArguments(dispatch, 0, dropped));
        return string;
    }

    /**
     * Standard bootstrap signature, (Lookup, String, MethodType) returning CallSite, matching
     * bootstrapSite's parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of every string site: (int id, long key) returning String. Each stringSite method calls
     * invokeExact with exactly this type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Looks up the bootstrap method once and memoises it in cell 1. A lookup failure is stored as
     * a LinkageError and thrown again on every later call instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(HeldItemRenderer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions become the matching LinkageError subclass before they are
                // cached.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of bootstrapConstant: the caller, the site to relink, the name and the packed
     * arguments.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same memoisation as bootstrapHandle, kept in cell 10, for the method that decodes and
     * relinks.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        MethodHandles.lookup().findStatic(HeldItemRenderer.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(10, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Write-once cells, each holding either a linked value or the LinkageError raised while
     * linking it. Cell 0 and cells 2 to 9 hold the nine string sites, cell 1 the bootstrap handle
     * and cell 10 the constant handle.
     */
    private static final class CallSiteLinker {
        /**
         * Eleven slots, indices 0 to 10, one for each cell used in this class.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell. A thread that loses the race gets
         * the winner's entry back, so every caller sees one value per cell.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each access, so a link error stays permanent and is
         * not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle and checks its result: it must be a CallSite whose target type
         * equals arguments[2], the requested MethodType. Errors pass through unchanged; any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup exception into a LinkageError. A LinkageError cause is
         * returned as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. The new
         * error's cause is the exception's own cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping; the unchecked cast to T lets
         * the compiler accept this without a throws clause. The RuntimeException return type only
         * lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same rethrow-without-wrapping helper, used by the static initializer and by lookupString.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Takes the render manager and the item renderer from the client once; every frame then reads
     * these cached references.
     */
    public HeldItemRenderer(final GameClient context) {
        this.context = context;
        this.frustum = context.getRenderManager();
        this.particles = context.getItemRenderer();
    }

    /**
     * Links the string site in cell 0 on its first call, then invokes it with the id and key. The
     * first invocation decodes and relinks the site; later invocations return the cached constant.
     * stringSite1 to stringSite8 repeat this with cells 2 to 9, so each call location keeps its
     * own site.
     */
    private static String stringSite0(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String; the String
            // cast and the primitive arguments supply that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including checked exceptions, unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 2.
     */
    private static String stringSite1(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 3.
     */
    private static String stringSite2(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 4; renderWeather uses it for its sprite name.
     */
    private static String stringSite3(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 5; updateTilt uses it for its first mode name.
     */
    private static String stringSite4(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 6.
     */
    private static String stringSite5(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 7.
     */
    private static String stringSite6(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 8.
     */
    private static String stringSite7(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same as stringSite0, using cell 9.
     */
    private static String stringSite8(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Draws a screen-covering quad textured with cloudTexture. The quad is tinted by the player's
     * brightness, half transparent, and its texture scrolls as the view turns. With shaders
     * active, it draws only when the shader-side check returns true.
     */
    private strictfp void renderSkyBox(final float partialTicks) {
        if (Shaders.isShaders()) {
            if (!wellevia.client.trolmoment6947.trolmoment892_2()) {
                return;
            }
            if (stubFlag) {
                throw null;
            }
        }
        context.getTextures().bind(cloudTexture);
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder bufferbuilder = tessellator.getBuffer();
        // Brightness scales all three colour channels equally, so the overlay darkens in dark
        // places; alpha 0.5 keeps the scene visible behind it.
        float f11 = context.player.getBrightness(partialTicks);
        GlState.color(f11, f11, f11, (float) 0.5);
        GlState.enableBlend();
        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA for colour, which is ordinary
        // alpha blending; 1 and 0 keep the source alpha.
        GlState.blendFuncSeparate(770, 771, 1, 0);
        GlState.pushMatrix();
        float f13 = (float) 4;
        float f14 = (float) -1;
        float f15 = (float) 1;
        float f16 = (float) -1;
        float f17 = (float) 1;
        float f18 = (float) -0.5;
        // The texture offsets are yaw and pitch divided by 64, so turning 64 degrees shifts the
        // texture by one full unit. For example, a yaw of 32 gives a u offset of -0.5.
        float f19 = -context.player.rotationYaw / (float) 64;
        float f20 = context.player.rotationPitch / (float) 64;
        // Mode 7 is GL_QUADS. The quad spans -1 to 1 on x and y at z -0.5. Its texture coordinates
        // span 4 units, so the texture repeats four times each way, and u runs from 4 down to 0
        // left to right, which mirrors it.
        bufferbuilder.begin(7, VertexFormat.POSITION_TEX);
        bufferbuilder.pos(-1.0D, -1.0D, -0.5D).tex((float) 4 + f19, (float) 4 + f20).endVertex();
        bufferbuilder.pos(1.0D, -1.0D, -0.5D).tex((float) 0 + f19, (float) 4 + f20).endVertex();
        bufferbuilder.pos(1.0D, 1.0D, -0.5D).tex((float) 0 + f19, (float) 0 + f20).endVertex();
        bufferbuilder.pos(-1.0D, 1.0D, -0.5D).tex((float) 4 + f19, (float) 0 + f20).endVertex();
        tessellator.draw();
        GlState.popMatrix();
        // Resets the colour so later draws are not tinted.
        GlState.color((float) 1, (float) 1, (float) 1, (float) 1);

        GlState.disableBlend();
    }

    /**
     * Places a held item: a fixed offset to the lower right, a drop of 0.6 × f1 (how far the equip
     * animation has lowered it), a 45-degree turn, swing rotations from f2, then a scale of 0.4.
     * With f2 = 0 the three swing rotations are zero. With f2 = 0.5, sin(0.25π) ≈ 0.707 gives
     * -14.1 degrees about Y, and sin(√0.5·π) ≈ 0.795 gives -15.9 degrees about Z and -63.6 about
     * X.
     */
    private strictfp void applyCamera(final float f1, final float f2) {
        GlState.translate(0.56F, -0.52F, -0.71999997F);
        GlState.translate(0.0F, f1 * -0.6F, 0.0F);
        GlState.rotate(45.0F, 0.0F, 1.0F, 0.0F);
        float f3 = MathUtil.sin(f2 * f2 * 3.1415927F);
        float f4 = MathUtil.sin(MathUtil.sqrt(f2) * 3.1415927F);
        GlState.rotate(f3 * -20.0F, 0.0F, 1.0F, 0.0F);
        GlState.rotate(f4 * -20.0F, 0.0F, 0.0F, 1.0F);
        GlState.rotate(f4 * -80.0F, 1.0F, 0.0F, 0.0F);
        GlState.scale(0.4F, 0.4F, 0.4F);
    }

    /**
     * Maps a pitch angle to 0..1 with a cosine ease: x = clamp(1 − f6/45 + 0.1, 0, 1), then result
     * = 0.5 − 0.5·cos(xπ). A pitch of 0 or below gives 1, a pitch of 49.5 or above gives 0, and a
     * pitch of 22.5 gives x = 0.6 and a result of about 0.65.
     */
    private strictfp float easeIn(final float f6) {
        return -MathUtil.cos(MathUtil.clamp(1.0F - f6 / 45.0F + 0.1F, (float) 0, (float) 1) * 3.1415927F)
                * (float) 0.5 + (float) 0.5;
    }

    /**
     * Draws two quads from a block-atlas sprite chosen by a decoded name, one on each side and
     * mirrored: i = 0 shifts right by 0.24 and turns -10 degrees about Y, and i = 1 shifts left
     * and turns +10. renderWorld calls it when the player is burning and the fire-overlay hook
     * returns false.
     */
    private strictfp void renderWeather(final float partialTicks) {
        long key = cipherKey ^ (0x586fbc24777faae8L ^ 0x586fd820f22fb5c6L);
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder bufferbuilder = tessellator.getBuffer();
        GlState.color((float) 1, (float) 1, (float) 1, (float) 0.9);
        // 519 is GL_ALWAYS and depth writes are off, so the quads draw over everything without
        // changing the depth buffer. The end of the method restores 515 (GL_LEQUAL) and depth
        // writes.
        GlState.depthFunc(519);
        GlState.depthMask(false);
        GlState.enableBlend();
        GlState.blendFuncSeparate(770, 771, 1, 0);
        float f12 = (float) 1;
        if (stubFlag) {
            throw null;
        }
        for (int i = 0; i < 2; i++) {
            GlState.pushMatrix();
            // The sprite is looked up on every pass. The string site returns its cached name after
            // the first call, so repeating the lookup only costs the atlas lookup.
            Sprite swing = context.getTextureMapBlocks().getAtlasSprite(stringSite3(-807556924 ^ -807548944,
                    0x9702a25df00df5a3L ^ 0x893d779386e1c030L ^ key));
            context.getTextures().bind(TextureMap.LOCATION_BLOCKS_TEXTURE);
            float f16 = swing.getMinU();
            float f17 = swing.getMaxU();
            float f18 = swing.getMinV();
            float f19 = swing.getMaxV();

            // With f12 = 1 the quad spans -0.5 to 0.5 on x and y, at z -0.5.
            float f13 = ((float) 0 - f12) / (float) 2;
            float f14 = f13 + f12;
            float f15 = (float) 0 - f12 / (float) 2;
            float f21 = f15 + f12;
            float f20 = (float) -0.5;

            GlState.translate(-(i * 2 - 1) * 0.24F, -0.3F, (float) 0);
            GlState.rotate((i * 2 - 1) * 10.0F, (float) 0, (float) 1, (float) 0);
            bufferbuilder.begin(7, VertexFormat.POSITION_TEX);
            // u runs from maxU to minU, which mirrors the sprite horizontally.
            bufferbuilder.pos((double) f13, (double) f15, (double) f20).tex(f17, f19).endVertex();
            bufferbuilder.pos((double) f14, (double) f15, (double) f20).tex(f16, f19).endVertex();
            bufferbuilder.pos((double) f14, (double) f21, (double) f20).tex(f16, f18).endVertex();
            bufferbuilder.pos((double) f13, (double) f21, (double) f20).tex(f17, f18).endVertex();

            tessellator.draw();
            GlState.popMatrix();
        }

        GlState.color((float) 1, (float) 1, (float) 1, (float) 1);

        GlState.disableBlend();
        GlState.depthMask(true);
        GlState.depthFunc(515);
    }

    /**
     * True only for a non-null block drawn in the translucent layer. renderEntityAt uses this to
     * stop such blocks writing depth while held.
     */
    private strictfp boolean checkState(final Block data) {
        if (data == null || data.getBlockLayer() != RenderLayer.TRANSLUCENT) {
            return false;
        }

        if (stubFlag) {
            throw null;
        }

        return true;
    }

    /**
     * Drops the equip progress to 0, so the held item lowers and rises again over the next ticks;
     * resetSwing2 does the same.
     */
    public strictfp void resetSwing() {
        this.swing = (float) 0;
    }

    /**
     * Draws one stack for the given entity and transform type inside its own matrix push and pop;
     * a null stack draws nothing. Stacks that the item renderer reports as 3D are scaled by 2, and
     * translucent blocks among them draw without depth writes unless shaders are active with the
     * shader flag set.
     */
    public strictfp void renderEntityAt(final LivingEntity world, final ItemStack entity,
            final ItemTransforms$Type pass) {
        if (entity != null) {

            Block data = Block.getBlockFromItem(entity.getItem());

            GlState.pushMatrix();
            if (this.particles.rendersIn3D(entity)) {

                GlState.scale(2.0f, 2.0f, 2.0f);

                if (this.checkState(data)) {
                    if (stubFlag) {
                        throw null;
                    }

                    if (!Shaders.isShaders() || !wellevia.client.trolmoment6947.trolmoment8932_7) {
                        GlState.depthMask(false);
                        if (stubFlag) {
                            throw null;
                        }
                    }
                }
            }

            this.particles.renderItem(world, entity, pass);

            // Depth writes are turned back on for every translucent block, whether or not the
            // branch above turned them off.
            if (this.checkState(data)) {
                GlState.depthMask(true);
                if (stubFlag) {
                    throw null;
                }
            }

            GlState.popMatrix();
        }
    }

    /**
     * Makes the hand lag behind the view. It interpolates the yaw pair into f2 and the pitch pair
     * into f3 using partial tick f, then rotates about X by a tenth of rotationPitch − f2 and
     * about Y by a tenth of rotationYaw − f3. A gap of 20 degrees gives a 2-degree rotation.
     */
    private strictfp void applyLookOffset(final LocalPlayer camera, final float f) {
        float f2 = camera.prevYaw + (camera.yaw - camera.prevYaw) * f;
        float f3 = camera.prevPitch + (camera.pitch - camera.prevPitch) * f;
        GlState.rotate((camera.rotationPitch - f2) * 0.1F, (float) 1, (float) 0, (float) 0);
        GlState.rotate((camera.rotationYaw - f3) * 0.1F, (float) 0, (float) 1, (float) 0);
    }

    /**
     * Called once per tick to drive the equip animation. It decides whether the held stack needs
     * re-equipping, moves swing at most 0.4 toward 0 (re-equip) or toward 1, and adopts the new
     * stack and slot only once swing is below 0.1. Example: after a change from swing 1, swing
     * goes 0.6, 0.2, then 0.0, and the new stack is adopted; the following ticks raise it to 0.4,
     * 0.8 and 1.0.
     */
    public strictfp void update() {

        // Saved before anything changes, so renderFirstPerson can interpolate between the two
        // values.
        this.prevSwing = this.swing;
        LocalPlayer camera = this.context.player;
        ItemStack view = camera.inventory.getCurrentItem();

        boolean unmodifiable = false;

        if (this.lastEntity != null && view != null) {
            if (stubFlag) {
                throw null;
            }
            // The stack changed: if the optional item hook exists, ask it whether to play the
            // re-equip animation.
            if (!ItemStack.areEqual(this.lastEntity, view)) {
                if (stubFlag) {
                    throw null;
                }
                if (Reflector.shouldReequip.exists()) {
                    if (stubFlag) {
                        throw null;
                    }
                    Item item = this.lastEntity.getItem();
                    ReflectorMethod method = Reflector.shouldReequip;
                    Object[] args = new Object[3];
                    args[0] = this.lastEntity;
                    args[1] = view;
                    // The third argument is true when the current hotbar slot differs from the one
                    // recorded at the last adoption.
                    args[2] = this.stateId != camera.inventory.currentItem;
                    boolean reequip = Reflector.callItemBoolean(item, method, args);
                    // The hook declined: take the new stack and slot at once and skip the
                    // animation. prevSwing was already updated above.
                    if (!reequip) {
                        this.lastEntity = view;
                        this.stateId = camera.inventory.currentItem;
                        return;
                    }
                }
                unmodifiable = true;
                if (stubFlag) {
                    throw null;
                }
            }
        } else {
            // Reached when at least one side is null: re-equip when either side is set, and do
            // nothing when both are null.
            unmodifiable = this.lastEntity != null || view != null;
        }

        final float SWING_CAP = 4.0E-1F;
        float f1 = unmodifiable ? 0.0F : 1.0F;
        // The clamp to ±0.4 caps the speed; a gap of 0.3 closes in a single tick.
        float f2 = MathUtil.clamp(f1 - this.swing, -SWING_CAP, SWING_CAP);
        this.swing += f2;
        // Still at or above 0.1: keep showing the old stack until a later tick.
        if (!(this.swing < 0.1F)) {
            return;
        }
        if (Shaders.isShaders()) {
            if (stubFlag) {
                throw null;
            }
            // With shaders active, passes the stack about to be adopted to the shader side first.
            wellevia.client.trolmoment6947.trolmoment972_26(view);
            if (stubFlag) {
                throw null;
            }
        }
        lastEntity = view;
        stateId = camera.inventory.currentItem;
    }

    /**
     * Translates by swing progress f: x = -0.4·sin(√f·π), y = 0.2·sin(2√f·π), z = -0.2·sin(fπ). At
     * f = 0.25, √f = 0.5 gives x = -0.4, y = 0 and z ≈ -0.141. At f = 0 and f = 1 all three are
     * zero, so the item ends each swing at rest.
     */
    private strictfp void resetSway(final float f) {
        GlState.translate(-0.4F * MathUtil.sin(MathUtil.sqrt(f) * 3.1415927F),
                0.2F * MathUtil.sin(MathUtil.sqrt(f) * 3.1415927F * 2.0F),
                -0.2F * MathUtil.sin(f * 3.1415927F));
    }

    /**
     * Draws the bare right arm when no stack is held. It applies a swing sway shaped like
     * resetSway but with factors 0.3, 0.4 and 0.4, a drop of 0.6 × f, a 45-degree turn, a swing
     * turn of up to 70 degrees about Y and a roll of up to -20, then a fixed pose, before the
     * player's renderer draws the arm with the skin bound.
     */
    private strictfp void renderItemInHand(final AbstractPlayer hand, final float f, final float f2) {
        GlState.translate(-0.3F * MathUtil.sin(MathUtil.sqrt(f2) * 3.1415927F),
                0.4F * MathUtil.sin(MathUtil.sqrt(f2) * 3.1415927F * 2.0F),
                -0.4F * MathUtil.sin(f2 * 3.1415927F));
        GlState.translate(0.64000005F, -0.6F, -0.71999997F);
        GlState.translate((float) 0, f * -0.6F, (float) 0);
        GlState.rotate((float) 45, (float) 0, (float) 1, (float) 0);

        float f4 = MathUtil.sin(f2 * f2 * 3.1415927F);
        GlState.rotate(MathUtil.sin(MathUtil.sqrt(f2) * 3.1415927F) * 70.0F, 0.0F, 1.0F, 0.0F);
        GlState.rotate(f4 * -20.0F, (float) 0, (float) 0, (float) 1);
        context.getTextures().bind(hand.getSkinLocation());
        GlState.translate(-1.0F, 3.6F, 3.5F);
        GlState.rotate(120.0F, (float) 0, (float) 0, (float) 1);
        GlState.rotate(200.0F, 1.0F, 0.0F, 0.0F);
        GlState.rotate(-135.0F, 0.0F, 1.0F, 0.0F);
        GlState.scale(1.0F, 1.0F, 1.0F);
        GlState.translate(5.6F, (float) 0, (float) 0);
        // The player's renderer is cast to HumanoidRenderer to reach renderRightArm.
        ShadowRenderer model = this.frustum.getRenderer(this.context.player);
        // Rescale-normal is on only while the arm draws, so normals are renormalised under the
        // scaled matrix.
        GlState.enableRescaleNormal();
        ((HumanoidRenderer) model).renderRightArm(this.context.player);
        GlState.disableRescaleNormal();
    }

    /**
     * Adds the blocking pose chosen by the client's animation setting. The mode string is compared
     * with five decoded names, and each match sets a translation, a tilt and a spin that is either
     * fixed or driven by the clock. With no match every value stays zero, and only the 0.2 lift
     * and the closing 60-degree turn change the matrix.
     */
    private strictfp void updateTilt() {
        long key = cipherKey ^ (0x80e29d432dcab455L ^ 0x80e29f51bfb6af2bL);
        // millis / 1.5 taken mod 360 repeats every 540 ms. Folding values above 180 to 360 − angle
        // makes a triangle wave, so 270 becomes 90.
        float angle = (int) (System.currentTimeMillis() / 1.5D % 360.0D);
        if (angle > 180.0F) {
            angle = 360.0F - angle;
            if (stubFlag) {
                throw null;
            }
        }
        // dx runs from 0 to 2; an angle of 90 gives 1.
        float dx = angle * (float) 2 / 180.0F;

        int spin = 0;
        int ry = 0;
        int rx = 0;
        int rz = 0;
        float dy = (float) 0;
        int ax = 0;
        int ay = 0;
        float dw = (float) 0;
        int dv = 0;

        String mode = Client.instance().animationSetting.getMode();

        if (mode.equals(stringSite4(-746444717 ^ -746430845, 0x6ef237d1a7edd31L ^ 0xb5178909beff511L ^ key))) {
            // Spins one full turn every 1080 ms (millis / 3 mod 360). With ry and rx both 0, the
            // spin rotation's axis is all zero.
            spin = (int) (System.currentTimeMillis() / 3L % 360L);
            ry = 0;
            dv = 3;
        }

        if (mode.equals(stringSite5(1908495985 ^ 1908488367, 0x9465ae1579afd540L ^ 0xed6089821516e56aL ^ key))) {
            // Faster spin, one turn every 720 ms, about X, because ry is passed as the rotation's
            // x component.
            spin = (int) (System.currentTimeMillis() / 2L % 360L);
            ry = 1;
            dy = (float) 1;
            rz = -59;
            ax = -1;
            ay = 0;
            dv = 3;
        }

        if (mode.equals(stringSite6(2086090627 ^ 2086106902, 0xd0a9bb3954d52b43L ^ 0xc5441f5b13ca3525L ^ key))) {
            // Fixed 80-degree turn. dy follows dx, so over each wave the item slides 0 to 2 along
            // -Z, while dw moves it from -2 to 0 along X.
            spin = 80;
            ry = 1;
            dy = dx;
            rz = -59;
            ax = -1;
            ay = 0;
            dw = dy - 2.0F;
            dv = 3;
        }

        if (mode.equals(stringSite7(-714748312 ^ -714742821, 0x428d2062ef4761faL ^ 0x71bf9eadb91712bfL ^ key))) {
            // Same speed as the first mode, but rx fills the Y component, so this spin is about Y.
            spin = (int) (System.currentTimeMillis() / 3L % 360L);
            ry = 0;
            rx = 1;
            dv = 3;
        }

        if (mode.equals(stringSite8(349104746 ^ 349077983, 0xbdabc789728f4895L ^ 0xf5e783c0a3397dd9L ^ key))) {
            // Static pose: an 80-degree turn about X, a 30-degree tilt about Y, and a shift of
            // -0.5 along X.
            spin = 80;
            ry = 1;
            rx = 0;
            rz = 30;
            dy = (float) 0;
            ax = 0;
            ay = 1;
            dw = -0.5F;
            dv = 0;
        }

        // Applied in this order: translate, tilt by rz about (ax, ay, dv), spin about (ry, rx, 0),
        // then a fixed 60 degrees about Y. Each rotation acts in the frame left by the ones before
        // it.
        GlState.translate(dw, 0.2F, -dy);
        GlState.rotate((float) rz, (float) ax, (float) ay, (float) dv);
        GlState.rotate(-spin, ry, rx, 0.0F);
        GlState.rotate(60.0F, (float) 0, (float) 1, (float) 0);
    }

    /**
     * Draws the player's first-person model in a fixed pose; the push and pop keep the pose out of
     * the map drawing that follows in renderHeldItem.
     */
    private strictfp void renderHandPose(final HumanoidRenderer handModel) {
        GlState.pushMatrix();
        GlState.rotate(92.0F, (float) 0, (float) 1, (float) 0);
        GlState.rotate(45.0F, 1.0F, 0.0F, 0.0F);
        GlState.rotate(41.0F, (float) 0, (float) 0, (float) 1);
        GlState.translate(-0.3F, -1.1F, 0.45F);
        handModel.renderFirstPerson(this.context.player);
        GlState.popMatrix();
    }

    /**
     * Bob and lift for eating and drinking. f2 is the remaining use time in ticks (use count minus
     * partial tick plus 1), and f3 is f2 as a fraction of the item's maximum use duration. A bob
     * of |cos(f2·π/4)|·0.1, repeating every 4 ticks, applies only while f3 is below 0.8.
     * lastEntity must be non-null.
     */
    private strictfp void renderArm(final AbstractPlayer hand, final float f) {
        float f2 = hand.getItemInUseCount() - f + 1.0F;
        float f3 = f2 / this.lastEntity.getMaxItemUseDuration();

        float f6 = MathUtil.abs(MathUtil.cos(f2 / 4.0F * 3.1415927F) * 0.1F);

        if (f3 >= 0.8F) {
            f6 = (float) 0;
        }

        GlState.translate((float) 0, f6, (float) 0);
        // f8 = 1 − f3^27 stays near 1 for most of the use and drops only near its start: f3 = 0.9
        // gives about 0.94, and f3 = 0.99 gives about 0.24.
        float f8 = 1.0F - (float) Math.pow((double) f3, 27.0D);
        // f8 scales the shift and the 90, 10 and 30 degree rotations; at f8 = 1 they apply in
        // full.
        GlState.translate(f8 * 0.6F, f8 * -0.5F, f8 * 0.0F);
        GlState.rotate(f8 * 90.0F, (float) 0, (float) 1, (float) 0);
        GlState.rotate(f8 * 10.0F, 1.0F, 0.0F, 0.0F);
        GlState.rotate(f8 * 30.0F, (float) 0, (float) 0, (float) 1);
    }

    /**
     * Enables item lighting while the view is rotated by pitch about X and yaw about Y; the pop
     * then removes those rotations from the matrix. renderFirstPerson calls this first and calls
     * ItemLighting.disable at its end.
     */
    private strictfp void renderPivot(final float pitch, final float yaw) {
        GlState.pushMatrix();
        GlState.rotate(pitch, (float) 1, (float) 0, (float) 0);
        GlState.rotate(yaw, (float) 0, (float) 1, (float) 0);
        ItemLighting.enable();
        GlState.popMatrix();
    }

    /**
     * Draws the right arm in a fixed pose inside its own push and pop, for the map view.
     */
    private strictfp void renderSwingArm(final HumanoidRenderer handModel) {
        GlState.pushMatrix();

        GlState.rotate(54.0F, (float) 0, (float) 1, (float) 0);
        GlState.rotate(64.0F, 1.0F, 0.0F, 0.0F);
        GlState.rotate(-62.0F, (float) 0, (float) 0, (float) 1);
        GlState.translate(0.25F, -0.85F, 0.75F);
        handModel.renderRightArm(this.context.player);
        GlState.popMatrix();
    }

    /**
     * When FlowState.current() returns null, draws the full-screen overlays in this order: the
     * block the eye is inside, then water and fire unless the player is dead. For each overlay an
     * optional Reflector hook runs first, and the built-in overlay draws only when the hook
     * returns false. Lighting is on for the whole pass and off at the end.
     */
    public strictfp void renderWorld(final float f1) {
        String[] values = FlowState.current();
        GlState.enableLighting();
        int traceState;
        traced: {
            opaqueCheck: {
                // traceState carries each check's result, as 0 or 1 or as a render type, through
                // the labelled blocks.
                traceState = context.player.isEntityInsideOpaqueBlock() ? 1 : 0;
                if (values != null) {
                    break traced;
                }
                if (traceState == 0) {
                    break opaqueCheck;
                }
                if (stubFlag) {
                    throw null;
                }

                // Starts from the block at the player's feet, which is used if none of the eight
                // samples is visually opaque.
                BlockState resultNormal = this.context.world.getBlockState(new BlockPos(this.context.player));
                BlockPos resultVecNormal = new BlockPos(this.context.player);
                LocalPlayer aCameraState = this.context.player;

                // Sample eight points around the eye position for an opaque block.
                for (int index = 0; index < 8; index++) {
                    // The index bits choose the corner: bit 0 picks x ± 0.4 of the width, bit 1
                    // picks y ± 0.05 around eye height, and bit 2 picks z ± 0.4 of the width.
                    // Index 5 (binary 101) samples +x, −y, +z. Each opaque hit replaces the
                    // result, so the highest-index opaque sample wins.
                    double d = aCameraState.x + (index % 2 - 0.5F) * aCameraState.width * 0.8F;
                    double d1 = aCameraState.y + ((index >> 1) % 2 - 0.5F) * 0.1F;
                    double d2 = aCameraState.z + ((index >> 2) % 2 - 0.5F) * aCameraState.width * 0.8F;
                    BlockPos rayTraceStart = new BlockPos(d, d1 + aCameraState.getEyeHeight(), d2);
                    BlockState nextResult = this.context.world.getBlockState(rayTraceStart);
                    if (values == null) {
                        if (!nextResult.getBlock().isVisuallyOpaque()) {
                            continue;
                        }
                        if (stubFlag) {
                            throw null;
                        }
                    }
                    resultNormal = nextResult;
                    resultVecNormal = rayTraceStart;
                }

                // A render type of -1 skips the block overlay.
                traceState = resultNormal.getBlock().getRenderType();
                if (values != null) {
                    break traced;
                }
                if (traceState != -1) {
                    if (stubFlag) {
                        throw null;
                    }
                    // The hook gets the player, partial tick, overlay type, block state and
                    // position. A false result means it drew nothing, so the block's model sprite
                    // is drawn through renderWeatherFrame.
                    Object overlayType = Reflector.getFieldValue(Reflector.blockOverlayType);
                    ReflectorMethod method = Reflector.renderBlockOverlay;
                    Object[] args = new Object[5];
                    args[0] = this.context.player;
                    args[1] = f1;
                    args[2] = overlayType;
                    args[3] = resultNormal;
                    args[4] = resultVecNormal;
                    traceState = Reflector.callBoolean(method, args) ? 1 : 0;
                    if (values != null) {
                        break traced;
                    }
                    if (traceState == 0) {
                        if (stubFlag) {
                            throw null;
                        }
                        renderWeatherFrame(f1, this.context.getBlockRenderer().getModels().getSprite(resultNormal));
                        if (stubFlag) {
                            throw null;
                        }
                    }
                }
            }
            // Reached after the block check, or straight away when the eye is not inside an opaque
            // block. A dead player skips the water and fire overlays.
            traceState = this.context.player.isDead() ? 1 : 0;
        }

        overlays: {
            waterCheck: {
                if (values != null) {
                    break waterCheck;
                }
                if (traceState != 0) {
                    break overlays;
                }
                if (stubFlag) {
                    throw null;
                }
                // In water: try the water hook first, and draw renderSkyBox only if the hook
                // returns false.
                traceState = this.context.player.isInsideOfMaterial(Material.WATER) ? 1 : 0;
                if (stubFlag) {
                    throw null;
                }
            }
            fireCheck: {
                waterDone: {
                    if (values != null) {
                        break fireCheck;
                    }
                    if (traceState == 0) {
                        break waterDone;
                    }
                    if (stubFlag) {
                        throw null;
                    }
                    ReflectorMethod method = Reflector.renderWaterOverlay;
                    Object[] args = new Object[2];
                    args[0] = this.context.player;
                    args[1] = f1;
                    traceState = Reflector.callBoolean(method, args) ? 1 : 0;
                    if (values != null) {
                        break fireCheck;
                    }
                    if (stubFlag) {
                        throw null;
                    }
                    if (traceState != 0) {
                        break waterDone;
                    }
                    if (stubFlag) {
                        throw null;
                    }
                    renderSkyBox(f1);
                    if (stubFlag) {
                        throw null;
                    }
                }
                // The fire check runs whatever the water result was.
                traceState = this.context.player.isBurning() ? 1 : 0;
            }
            fireHook: {
                if (values != null) {
                    break fireHook;
                }
                if (traceState == 0) {
                    break overlays;
                }
                if (stubFlag) {
                    throw null;
                }
                ReflectorMethod method = Reflector.renderFireOverlay;
                Object[] args = new Object[2];
                args[0] = this.context.player;
                args[1] = f1;
                // Fire hook; a false result falls through to renderWeather below.
                traceState = Reflector.callBoolean(method, args) ? 1 : 0;
                if (stubFlag) {
                    throw null;
                }
            }
            if (traceState != 0) {
                break overlays;
            }
            renderWeather(f1);
            if (stubFlag) {
                throw null;
            }
        }

        GlState.disableLighting();
    }

    /**
     * Draws a held map with both arms: sway from swing progress f3, lowering by the equip amount
     * f2 and by easeIn of pitch f, the arms through renderItem, then the map. The map frame is
     * scaled by 1/64, so the background quad spans -7 to 135, a 128-unit area with a 7-unit margin
     * on each side. The map contents draw on top when resolveNode returns data.
     */
    private strictfp void renderHeldItem(final AbstractPlayer hand, final float f, final float f2, final float f3) {
        GlState.translate(-0.4F * MathUtil.sin(MathUtil.sqrt(f3) * 3.1415927F),
                0.2F * MathUtil.sin(MathUtil.sqrt(f3) * 3.1415927F * 2.0F),
                -0.2F * MathUtil.sin(f3 * 3.1415927F));
        float f4 = easeIn(f);
        GlState.translate((float) 0, 0.04F, -0.72F);
        // f2 is 1 minus the interpolated swing, so a fully lowered map (f2 = 1) drops by 1.2.
        GlState.translate((float) 0, f2 * -1.2F, (float) 0);
        GlState.translate((float) 0, f4 * -0.5F, (float) 0);
        GlState.rotate((float) 90, (float) 0, (float) 1, (float) 0);
        // easeIn gives 1 at level pitch, so the map is lowered by 0.5 and rolled -85 degrees; both
        // fade to zero as pitch reaches 49.5.
        GlState.rotate(f4 * -85.0F, (float) 0, (float) 0, (float) 1);
        GlState.rotate((float) 0, 1.0F, (float) 0, (float) 0);
        // The arms draw from the matrix built so far, before the map's own rotations; each arm
        // pose pushes and pops its own transform.
        renderItem(hand);
        float f5 = MathUtil.sin(f3 * f3 * 3.1415927F);
        float f6 = MathUtil.sin(MathUtil.sqrt(f3) * 3.1415927F);
        GlState.rotate(f5 * -20.0F, (float) 0, (float) 1, (float) 0);
        GlState.rotate(f6 * -20.0F, (float) 0, (float) 0, (float) 1);
        GlState.rotate(f6 * -80.0F, 1.0F, (float) 0, (float) 0);
        GlState.scale(0.38F, 0.38F, 0.38F);
        GlState.rotate((float) 90, (float) 0, (float) 1, (float) 0);
        GlState.rotate((float) 180, (float) 0, (float) 0, (float) 1);
        GlState.rotate((float) 0, 1.0F, (float) 0, (float) 0);
        GlState.translate(-1.0F, -1.0F, (float) 0);
        // 1.5625E-2 is 1/64.
        GlState.scale(1.5625E-2F, 1.5625E-2F, 1.5625E-2F);
        context.getTextures().bind(skyTexture);
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder bufferbuilder = tessellator.getBuffer();
        // Gives the flat quad a normal along -Z for lighting.
        GL11.glNormal3f((float) 0, (float) 0, -1.0F);
        bufferbuilder.begin(7, VertexFormat.POSITION_TEX);
        bufferbuilder.pos(-7.0D, 135.0D, 0.0D).tex(0.0D, 1.0D).endVertex();
        bufferbuilder.pos(135.0D, 135.0D, 0.0D).tex(1.0D, 1.0D).endVertex();
        bufferbuilder.pos(135.0D, -7.0D, 0.0D).tex(1.0D, 0.0D).endVertex();
        bufferbuilder.pos(-7.0D, -7.0D, 0.0D).tex(0.0D, 0.0D).endVertex();
        tessellator.draw();
        // The item is cast to MapItem; renderFirstPerson calls this method only after an
        // instanceof check.
        MapData mapData = ((MapItem) lastEntity.getItem()).resolveNode(lastEntity, context.world);

        // With no map data only the background is drawn.
        if (mapData == null) {
            return;
        }

        context.renderer.getMapRenderer().renderMap(mapData, false);
        if (stubFlag) {
            throw null;
        }
    }

    public strictfp void resetSwing2() {
        this.swing = (float) 0;
    }

    /**
     * Per-frame entry point; f is the partial tick. f1 = 1 − interpolated swing, from 0 (raised)
     * to 1 (lowered): prevSwing 0.6, swing 0.2 and f 0.5 give 0.4, so f1 = 0.6. It sets lighting
     * and the lightmap, picks a pose (a map, an in-use action, or sway and swing), then draws the
     * stack. With no stack and a visible player, the bare arm is drawn instead.
     */
    public strictfp void renderFirstPerson(final float f) {
        float f1 = 1.0F - (prevSwing + (swing - prevSwing) * f);
        LocalPlayer camera = context.player;
        float swingProgress = camera.getSwingProgress(f);
        float f2 = camera.prevRotationPitch + (camera.rotationPitch - camera.prevRotationPitch) * f;
        float f3 = camera.prevRotationYaw + (camera.rotationYaw - camera.prevRotationYaw) * f;
        // Lighting and lightmap are set first so they apply to everything drawn below.
        renderPivot(f2, f3);
        renderPose(camera);
        // Applied before pushMatrix, so this rotation remains in the matrix after the pop at the
        // end.
        applyLookOffset(camera, f);
        GlState.enableRescaleNormal();
        GlState.pushMatrix();
        if (lastEntity != null) {
            if (lastEntity.getItem() instanceof MapItem) {
                if (stubFlag) {
                    throw null;
                }
                renderHeldItem(camera, f2, f1, swingProgress);
                if (stubFlag) {
                    throw null;
                }
            } else if (camera.getItemInUseCount() > 0) {
                UseAction action = lastEntity.getUseAction();
                // NONE uses the plain equip position, EAT and DRINK add renderArm's bob first,
                // BLOCK adds updateTilt, and BOW adds renderCharge. Each passes a swing progress
                // of 0, so swinging does not move an item in use.
                switch (action) {
                    case NONE:
                        applyCamera(f1, 0.0F);
                        if (stubFlag) {
                            throw null;
                        }
                        break;
                    case EAT:
                    case DRINK:
                        renderArm(camera, f);
                        applyCamera(f1, 0.0F);
                        if (stubFlag) {
                            throw null;
                        }
                        break;
                    case BLOCK:
                        applyCamera(f1, 0.0F);
                        updateTilt();
                        if (stubFlag) {
                            throw null;
                        }
                        break;
                    case BOW:
                        applyCamera(f1, 0.0F);
                        renderCharge(f, camera);
                        if (stubFlag) {
                            throw null;
                        }
                        break;
                    default:
                        if (stubFlag) {
                            throw null;
                        }
                        break;
                }
            } else {
                // Not in use: sway and the swing rotations both follow swingProgress.
                resetSway(swingProgress);
                applyCamera(f1, swingProgress);
            }
            renderEntityAt(camera, lastEntity, ItemTransforms$Type.FIRST_PERSON);
            if (stubFlag) {
                throw null;
            }
        } else if (!camera.isHidden()) {
            renderItemInHand(camera, f1, swingProgress);
            if (stubFlag) {
                throw null;
            }
        }
        // These calls undo the push, the rescale-normal enable and the lighting that renderPivot
        // enabled.
        GlState.popMatrix();
        GlState.disableRescaleNormal();
        ItemLighting.disable();
    }

    /**
     * Binds the player's skin and, unless the player is hidden, draws both first-person arm poses
     * for the map view. The skin is bound even when the player is hidden.
     */
    private strictfp void renderItem(final AbstractPlayer hand) {
        context.getTextures().bind(hand.getSkinLocation());
        HumanoidRenderer handModel = (HumanoidRenderer) this.frustum.getRenderer(this.context.player);
        if (hand.isHidden()) {
            return;
        }
        GlState.enableRescaleNormal();
        this.renderSwingArm(handModel);
        this.renderHandPose(handModel);
        GlState.disableRescaleNormal();
        if (stubFlag) {
            throw null;
        }
    }

    /**
     * Sets the lightmap coordinates from the combined light at eye position, adjusted by dynamic
     * lights when they are enabled. The low 16 bits are block light and the high bits sky light;
     * 0x00F000F0 gives 240 and 240.
     */
    private strictfp void renderPose(final AbstractPlayer hand) {

        int lightVal = this.context.world.getCombinedLight(new BlockPos(hand.x, hand.y + hand.getEyeHeight(), hand.z), 0);

        if (Util.isDynamicLights()) {
            lightVal = DynamicLights.getCombinedLight(context.getViewEntity(), lightVal);
        }
        int blockLightVal = lightVal & 65535;
        int skyLightVal = lightVal >> 16;
        GlHelper.setLightmapTextureCoords(GlHelper.lightmapTexUnit, blockLightVal, skyLightVal);
    }

    /**
     * Draws the in-block overlay: a quad covering -1..1 at z -0.5, textured with the given block
     * sprite and mirrored horizontally. It is tinted to 0.1 grey at half alpha, which darkens the
     * view, and the colour is reset afterwards.
     */
    private strictfp void renderWeatherFrame(final float f, final Sprite sprite) {

        context.getTextures().bind(TextureMap.LOCATION_BLOCKS_TEXTURE);
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder bufferbuilder = tessellator.getBuffer();
        float f3 = (float) 0.1;
        GlState.color(f3, f3, f3, (float) 0.5);
        GlState.pushMatrix();

        float f13 = (float) -1;
        float f14 = (float) 1;
        float f15 = (float) -1;
        float f16 = (float) 1;
        float f17 = (float) -0.5;
        float f19 = sprite.getMinU();
        float f20 = sprite.getMaxU();
        float f21 = sprite.getMinV();
        float f22 = sprite.getMaxV();

        bufferbuilder.begin(7, VertexFormat.POSITION_TEX);
        bufferbuilder.pos(-1.0D, -1.0D, -0.5D).tex(f20, f22).endVertex();
        bufferbuilder.pos(1.0D, -1.0D, -0.5D).tex(f19, f22).endVertex();
        bufferbuilder.pos(1.0D, 1.0D, -0.5D).tex(f19, f21).endVertex();
        bufferbuilder.pos(-1.0D, 1.0D, -0.5D).tex(f20, f21).endVertex();
        tessellator.draw();

        GlState.popMatrix();
        GlState.color((float) 1, (float) 1, (float) 1, (float) 1);
    }

    /**
     * Pulls the bow back. f2 is how many ticks it has been drawn (maximum duration minus remaining
     * use time); f3 = f2/20, eased as (f3² + 2·f3)/3 and capped at 1. f2 = 10 gives 0.5, then
     * 0.417; f2 = 20 gives exactly 1. The item then moves 0.1·f3 along Z and is stretched along Z
     * by up to 1.2.
     */
    private strictfp void renderCharge(final float f, final AbstractPlayer hand) {
        GlState.rotate(-18.0F, (float) 0, (float) 0, (float) 1);
        GlState.rotate(-12.0F, (float) 0, (float) 1, (float) 0);
        GlState.rotate(-8.0F, 1.0F, (float) 0, (float) 0);
        GlState.translate(-0.9F, 0.2F, (float) 0);
        float f2 = this.lastEntity.getMaxItemUseDuration()
                - (hand.getItemInUseCount() - f + 1.0F);
        float f3 = f2 / 20.0F;
        f3 = (f3 * f3 + f3 * 2.0F) / 3.0F;
        if (f3 > 1.0F) {
            f3 = 1.0F;
        }
        if (f3 > 0.1F) {
            // Above 0.1 a sine shake is added on Y with amplitude (f3 − 0.1) × 0.01, which is at
            // most 0.009 at full draw.
            float f4 = MathUtil.sin((f2 - 0.1F) * 1.3F);
            float f5 = f3 - 0.1F;
            float f6 = f4 * f5;
            GlState.translate(f6 * 0.0F, f6 * 0.01F, f6 * 0.0F);
        }
        GlState.translate(f3 * 0.0F, f3 * 0.0F, f3 * 0.1F);
        GlState.scale(1.0F, 1.0F, 1.0F + f3 * 0.2F);
    }
}
