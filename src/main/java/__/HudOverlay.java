/*
 * Shows an achievement popup near the top of the screen, sliding it down and back up based on the
 * time elapsed since it was armed. attach arms a timed mode (translated title plus description,
 * disarmed after three seconds), and attachDelayed arms a mode that starts 2.5 s later and stays
 * until detach. Both store the text, start time and target that draw reads each frame. draw sets
 * up its own orthographic projection, draws the panel, text and the achievement's item icon, then
 * restores depth state. The texture path and title key are stored DES-encrypted and decrypted on
 * first use through lazily linked call sites cached in CallSiteCache.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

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
import render.GlState;
import client.TextureLocation;
import client.GameClient;
import client.GuiElement;
import client.Translator;
import client.Fonts;
import client.ItemRenderer;
import render.ItemLighting;
import common.FlowState;

/**
 * Small HUD popup that slides in to show an achievement notification.
 */
public final class HudOverlay extends GuiElement {
    /**
     * Current overlay owner; null when hidden/detached.
     */
    private Achievement target;

    //Cached -> title & desc strings
    private String titleText;
    private String labelText;

    //Time stamp when overlay was triggered.
    private long startTime;
    /**
     * Set only by attachDelayed and cleared by attach; when true, draw holds the panel once it has
     * slid in and draws the label wrapped, without the title.
     */
    private boolean active;
    /**
     * Scaled screen size, refreshed by setupView on each drawn frame; originX places the panel 160
     * units left of the right edge.
     */
    private int originX;
    private int originY;
    /**
     * Client given to the constructor; it supplies display size, texture manager, font renderer
     * and the item renderer cached in buffer.
     */
    private GameClient source;
    private ItemRenderer buffer;
    /**
     * Texture bound before the panel background is drawn; created once in the static initializer
     * from a decrypted path.
     */
    private static TextureLocation fontHandle;
    /**
     * Class-wide seed; each call into decodeSiteA or decodeSiteB XORs it with constants to form
     * the long whose bytes become the DES key.
     */
    private static long key46 = Bootstrap2.combine(
            0x438348b68c5cd830L ^ 0x4b4c71c8494b2c82L,
            0x8854e96a93e457e7L ^ 0xb71de0274a29b404L,
            MethodHandles.lookup().lookupClass())
            .update(0x58ebec8e2caa4677L ^ 0x58eb81e511d70c06L);
    /**
     * Checked at many points; when set, those points throw a NullPointerException through throw
     * null.
     */
    public static boolean disabled;
    /**
     * Encrypted strings filled by the static initializer and indexed by the slot decodeString
     * computes; cachedValue holds their decrypted forms at the same indices, so each is decrypted
     * once.
     */
    private static String[] strings;
    private static String[] cachedValue;
    /**
     * Per-thread Cipher, SecretKeyFactory and IV objects keyed by thread id, because a Cipher
     * keeps state between init and doFinal and can't serve two decryptions at once.
     */
    private static Map threadCiphers;

    static {
        try {
            long seed = key46 ^ (0xaa4b51c4b12e1ac0L ^ 0xaa4b75d062cfd547L);
            threadCiphers = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] key = new byte[8];
            // Key bytes are the seed's eight bytes, most significant first: a seed of
            // 0x0102030405060708 gives key bytes 01 through 08.
            key[0] = (byte) (seed >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte) (seed << (i << 3) >>> 56);
                i++;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, so each doFinal below turns an encrypted chunk back
            // into bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int length = "".length();
            int chunk = 32;
            int pos = -1;
            // Each entry is prefixed by its length, the first one has a fixed size
            while (true) {
                pos++;
                // The first chunk is 32 chars; after each chunk, the char at pos gives the next
                // chunk's length, and the pos++ at the loop top steps past that length char before
                // reading.
                String part = packed.substring(pos, pos + chunk);
                // ISO-8859-1 maps each char from 0 to 255 to one byte, so the encrypted bytes
                // survive being held in a String.
                decoded[count++] = bytesToString14(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if ((pos += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(pos);
            }
            strings = decoded;
            cachedValue = new String[2];
            fontHandle = new TextureLocation(decodeSiteA(-1776599790 ^ -1776598297,
                    0xddbf6cb41b3d2b58L ^ 0xf816dbf3a9aef82aL ^ seed));
        } catch (Throwable t) {
            // rethrow lets any failure, checked or not, leave the initializer without being
            // wrapped.
            throw rethrow(t);
        }
    }

    public HudOverlay(GameClient field) {
        source = field;
        buffer = source.getItemRenderer();
    }

    /**
     * Attaches an achievement and starts a short animation immediately.
     *
     * @param field target achievement
     */
    public strictfp void attach(Achievement field) {
        // The title is a translation key decrypted through decodeSiteB, then formatted with no
        // arguments.
        titleText = Translator.format(decodeSiteB(-24448534 ^ -24453933,
                0x724a25a69c8dc985L ^ 0x1137a862ba3db366L ^ (key46 ^ (0xad514d62287eac70L ^ 0xad51721c5b9218abL))),
                new Object[0]);
        labelText = field.describe().getText();
        // Starting now makes draw's progress begin at 0, so the panel starts fully hidden and
        // slides in.
        startTime = GameClient.getSystemTime();
        target = field;
        active = false;
    }

    /**
     * Renders and updates the overlay animation; self-hides until {@link #attach(Achievement)} is called.
     */
    public strictfp void draw() {
        // A non-null FlowState result makes draw skip the target check, the time clamp and
        // setupView, and take the alternate value paths below.
        String[] flags = FlowState.current();
        if (flags == null) {
            if (target == null) {
                return;
            }
            if (disabled) {
                throw null;
            }
        }
        try {
            // A zero start time means nothing is armed or the popup has already finished.
            if (startTime == 0L || GameClient.getInstance().player == null) {
                return;
            }
        } catch (FlowException e) {
            throw toRuntime(e);
        }
        if (disabled) {
            throw null;
        }
        // Elapsed time as a fraction of 3000 ms: 1500 ms after attach gives 0.5. In delayed mode
        // it stays negative for the first 2500 ms.
        double progress = (GameClient.getSystemTime() - startTime) / 3000D;

        boolean visible;
        try {
            if (flags != null) {
                visible = active;
            } else {
                if (active) {
                    // In delayed mode, capping progress at 0.5 freezes the panel at full view, so
                    // it stays until detach.
                    if (progress > 0.5) {
                        progress = 0.5;
                    }
                } else if (progress < 0.0 || progress > 1.0) {
                    startTime = 0L;
                    return;
                }
                // Depth testing and depth writes are off so the panel draws over whatever is
                // already on screen.
                setupView();
                GlState.disableDepth();
                visible = false;
            }
        } catch (FlowException e) {
            throw toRuntime(e);
        }

        GlState.depthMask(visible);

        double tValue = progress * 2;

        double alpha;
        int width;
        if (flags != null) {
            alpha = tValue;
            width = tValue > 1 ? 1 : tValue == 1 ? 0 : -1;
        } else {
            if (tValue > 1) {
                // Folding tValue about 1 makes the slide-out retrace the slide-in: progress 0.9
                // gives tValue 1.8, folded to 0.2.
                tValue = 2 - tValue;
            }

            // The slide curve is (1 - 4t) clamped at 0, raised to the fourth power. At progress 0,
            // alpha is 1 and height is -36, fully above the screen. At progress 0.125, tValue is
            // 0.25 and alpha is 0, so the panel sits at y 0 until progress 0.875 and is back at
            // -36 at 1.0. Before a delayed start, progress -0.5 gives animProgress 5, alpha 625
            // and a height far off screen.
            double animProgress = 1 - tValue * 4;

            if (animProgress < 0) {
                animProgress = 0;
            }

            alpha = animProgress * animProgress;
            alpha *= alpha;
            width = originX - 160;
        }

        // The int cast truncates toward zero, so any alpha below 1/36 already puts the panel's top
        // at 0.
        int height = -(int) (alpha * 36);


        GlState.color(1f, 1f, 1f, 1f);
        GlState.enableTexture();


        source.getTextureManager().bindTexture(fontHandle);


        GlState.disableLighting();


        // The background is drawn from fontHandle; the text and icon below are offset from the
        // same corner.
        drawTexturedRect(width, height, 96, 202, 160, 32);
        try {
            if (flags == null) {
                if (active) {
                    // -1 is opaque white; the label wraps within 120 units.
                    source.fontRenderer.drawWrapped(labelText, width + 30, height + 7, 120, -1);
                } else {
                    // -256 is 0xFFFFFF00, opaque yellow, for the title; the label sits 11 units
                    // lower, in white.
                    Fonts.primary.drawString(titleText, (double) (width + 30), (float) (height + 7), -256);
                    Fonts.primary.drawString(labelText, (double) (width + 30), (float) (height + 18), -1);
                }
            }
        } catch (FlowException e) {
            throw toRuntime(e);
        }

        // Item lighting with color material shades the icon like an inventory item; lighting is
        // switched off again after it is drawn.
        ItemLighting.enableItemLighting();
        GlState.disableLighting();
        GlState.enableRescaleNormal();
        GlState.enableColorMaterial();
        GlState.enableLighting();

        //Draw the achievement icon
        buffer.renderItemIntoGui(target.entryRef, width + 8, height + 8);
        GlState.disableLighting();
        // Restores the depth writes and depth testing that draw turned off before the panel.
        GlState.depthMask(true);

        GlState.enableDepth();
    }

    /**
     * Detaches the current target and prevents further rendering.
     */
    public strictfp void detach() {
        // With target null and no flow state, draw returns at its first check; the zero start time
        // stops the flow-state path too.
        target = null;
        startTime = 0L;
    }


    /**
     * Arms a delayed HUD message for the supplied achievement.
     *
     * @param field target achievement
     */
    public strictfp void attachDelayed(Achievement field) {
        titleText = field.describe().getText();
        labelText = field.render();
        // A start 2500 ms in the future keeps progress negative, and the panel off screen, until
        // the delay passes.
        startTime = GameClient.getSystemTime() + 2500L;
        target = field;
        active = true;
    }

    private strictfp void setupView() {
        // The viewport covers the whole display in real pixels, while the projection below uses
        // the scaled size, so drawing units match GUI units.
        GlState.viewport(0, 0, source.displayWidth, source.displayHeight);

        //Projection matrix
        GlState.matrixMode(5889);
        GlState.loadIdentity();

        //Model-view matrix
        GlState.matrixMode(5888);
        GlState.loadIdentity();

        originX = source.displayWidth;
        originY = source.displayHeight;

        ScaledSize field = new ScaledSize(source);
        originX = field.getWidth();
        originY = field.getHeight();

        //Depth buffer bit
        GlState.clear(256);

        GlState.matrixMode(5889);
        GlState.loadIdentity();
        // Top 0 and bottom originY make y grow down the screen; with the -2000 translate below,
        // drawing at z 0 falls in the middle of the 1000 to 3000 depth range.
        GlState.ortho(0, originX, originY, 0, 1000, 3000);

        GlState.matrixMode(5888);
        GlState.loadIdentity();

        GlState.translate(0, 0, -2000);
    }

    /**
     * Decodes a modified UTF-8 form. A byte under 192 becomes one char, a lead byte from 192 to
     * 223 takes six bits from one more byte, and a higher lead byte takes two more bytes when at
     * least two remain, or is otherwise skipped. For example, C3 A9 gives (0x03 << 6) | 0x29 =
     * 0xE9.
     */
    private static final strictfp String bytesToString14(final byte[] b) {
        int sb = 0;
        final int km = b.length;
        final char[] c = new char[km];
        int pos = 0;
        while (pos < km) {
            int k;
            if ((k = 0xFF & b[pos]) < 192) {
                c[sb++] = (char) k;
                if (disabled) {
                    throw null;
                }
            } else if (k < 224) {
                final char kc0 = (char) ((char) (k & 0x1F) << 6);
                pos++;
                final char kc = (char) (kc0 | (char) (b[pos] & 0x3F));
                c[sb++] = kc;
                if (disabled) {
                    throw null;
                }
            } else if (pos < km - 2) {
                final char kc0 = (char) ((char) (k & 0x0F) << 12);
                pos++;
                final char kc2 = (char) (kc0 | (char) (b[pos] & 0x3F) << 6);
                pos++;
                final char kc3 = (char) (kc2 | (char) (b[pos] & 0x3F));
                c[sb++] = kc3;
            }
            pos++;
            if (disabled) {
                throw null;
            }
        }
        return new String(c, 0, sb);
    }

    /**
     * Returns its argument unchanged so callers can write throw toRuntime(e).
     */
    private static final strictfp FlowException toRuntime(final FlowException t) {
        return t;
    }


    /**
     * Erasure makes the cast unchecked, so any Throwable, checked ones included, is thrown as it
     * is; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * On first call, links a call site in cell 0 by invoking the bootstrapHandleA handle with a
     * lookup, a name and the (int, long) -> String type; each call then invokes that site's
     * current target. A LinkageError from linking is cached instead, so every later call rethrows
     * the same error.
     */
    private static        String decodeSiteA(int siteIndex, long arg) {
        CallSiteCache entry = CallSiteCache.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(0, CallSiteCache.site(
                        bootstrapHandleA(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()),
                        null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(siteIndex, arg);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Looks up once, and caches in cell 1, a static method of this class with the (Lookup, String,
     * MethodType) -> CallSite shape of bootstrapHandleBody; a reflective failure becomes a cached
     * LinkageError.
     */
    private static   MethodHandle bootstrapHandleA() {
        CallSiteCache entry = CallSiteCache.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(HudOverlay.class, "", bootstrapTypeA()), null);
            } catch (ReflectiveOperationException e) {
                entry = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static   MethodType bootstrapTypeA() {
        Class<?>[] params = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(CallSite.class, params);
    }

    /**
     * The type each decode site must have; CallSiteCache.site checks the linked target against it.
     */
    private static   MethodType decodeType() {
        Class<?>[] params = new Class<?>[] {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking as decodeSiteA but cached in cell 2, so the title string has its own call site.
     */
    private static        String decodeSiteB(int siteIndex, long arg) {
        CallSiteCache entry = CallSiteCache.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(2, CallSiteCache.site(
                        bootstrapHandleA(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()),
                        null);
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(siteIndex, arg);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Looks up once, and caches in cell 3, a static method with linkConstant's parameter shape.
     */
    private static   MethodHandle bootstrapHandleB() {
        CallSiteCache entry = CallSiteCache.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(HudOverlay.class, "", constantType()), null);
            } catch (ReflectiveOperationException e) {
                entry = CallSiteCache.keep(3, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                entry = CallSiteCache.keep(3, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static   MethodType constantType() {
        Class<?>[] params = new Class<?>[] {
                MethodHandles.Lookup.class,
                MutableCallSite.class,
                String.class,
                Object[].class
        };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The site's first target collects the call's int and long into an Object[], and the cell 3
     * handle receives them after the prepended lookup, call site and name; explicitCastArguments
     * adapts its Object result to the site's String type.
     */
    private static final strictfp CallSite bootstrapHandleBody(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite = new MutableCallSite(type);
        try {
            MethodHandle bootstrapHandle = bootstrapHandleB().asCollector(Object[].class, type.parameterCount());
            Object[] adaptedArguments = new Object[3];
            adaptedArguments[0] = lookup;
            adaptedArguments[1] = callSite;
            adaptedArguments[2] = name;
            callSite.setTarget(MethodHandles.explicitCastArguments(
                    MethodHandles.insertArguments(bootstrapHandle, 0, adaptedArguments),
                    type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment4581" + " : " + name + " : " + type.toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return callSite;
    }

    /**
     * One cell per lazily resolved value: cells 0 and 2 hold call sites, and cells 1 and 3 hold
     * method handles. Each entry holds either the value or the LinkageError raised while resolving
     * it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry if two threads resolve the same cell, and
            // reading the cell back makes both use that entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the bootstrap result is a CallSite whose target type equals the requested
         * type in initArguments[2]. Errors pass through; any other failure is wrapped in a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapHandle, Object... initArguments) {
            try {
                Object site = bootstrapHandle.invokeWithArguments(initArguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(initArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For bootstrap handles that return a plain value: the handle must take at least two
         * parameters with a Lookup first, and its result passes through an identity handle for the
         * class in initArguments[2].
         */
        static Object constant(MethodHandle bootstrapHandle, Object... initArguments) {
            try {
                if (bootstrapHandle.type().parameterCount() >= 2
                        && bootstrapHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) initArguments[2]).invoke(bootstrapHandle.invokeWithArguments(initArguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, such as NoSuchMethodError for
         * NoSuchMethodException, and to IncompatibleClassChangeError otherwise; a LinkageError
         * cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Decrypts the string for the site's arguments, then retargets the call site to a constant
     * that ignores both arguments, so later calls skip decoding.
     */
    private static final strictfp Object linkConstant(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] adaptedArguments) {
        String constantValue = decodeString((Integer) adaptedArguments[0], (Long) adaptedArguments[1]);
        MethodHandle constantHandle = MethodHandles.constant(String.class, constantValue);
        constantHandle = MethodHandles.dropArguments(constantHandle, 0, new Class<?>[] {
                int.class,
                long.class
        });
        callSite.setTarget(constantHandle);
        return constantValue;
    }

    private static final strictfp String decodeString(int tokenIndex, long tokenState) {
        try {
            // strings and cachedValue hold two entries each, so the slot must come out as 0 or 1.
            int cacheSlot = tokenIndex ^ (int) (tokenState & 0x7FFF) ^ 202;
            if (cachedValue[cacheSlot] == null) {
                Object[] threadArgs;
                String raw = strings[cacheSlot];
                try {
                    Long threadId = Thread.currentThread().getId();
                    threadArgs = (Object[]) threadCiphers.get(threadId);
                    if (threadArgs == null) {
                        threadArgs = new Object[3];
                        threadArgs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadArgs[1] = SecretKeyFactory.getInstance("DES");
                        threadArgs[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, threadArgs);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment4581", e);
                }
                // The key bytes are tokenState's eight bytes, most significant first, as in the
                // static initializer.
                byte[] key = new byte[8];
                key[0] = (byte) (tokenState >>> 56);
                int i = 1;
                while (i < 8) {
                    key[i] = (byte) (tokenState << (i << 3) >>> 56);
                    i++;
                    if (disabled) {
                        throw null;
                    }
                }
                DESKeySpec desKeySpec = new DESKeySpec(key);
                SecretKey secretKey = ((SecretKeyFactory) threadArgs[1]).generateSecret(desKeySpec);
                ((Cipher) threadArgs[0]).init(2, secretKey, (IvParameterSpec) threadArgs[2]);
                byte[] rawBytes = raw.getBytes("ISO-8859-1");
                rawBytes = ((Cipher) threadArgs[0]).doFinal(rawBytes);
                // Caching by slot makes every later call for this slot return the stored string
                // without decrypting again.
                cachedValue[cacheSlot] = bytesToString14(rawBytes);
            }
            return cachedValue[cacheSlot];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

}
