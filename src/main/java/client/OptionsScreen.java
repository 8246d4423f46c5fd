/*
 * Shows a settings screen that lays out one control per entry of the static option list in a
 * two-column grid, plus a button with id 200, and writes changes back to a Settings object. init
 * builds the controls, render draws the title, the controls and the helper's output, and
 * buttonClicked either advances an option value or saves the settings and returns to the parent
 * screen. The title and the id 200 button's label come from linkedString0 and linkedString1, which
 * resolve lazily built call sites whose targets DES-decrypt entries of a static table and cache
 * the plaintext. The static initializer fills the cipher map, the encrypted table and the option
 * list that init and decrypt read.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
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
import worldgen.Button;
import __.TextRenderer;
import game.Tile;
import options.Settings;

public final class OptionsScreen extends Screen
{
    private transient TextRenderer helper;
    private transient Settings engine;
    protected transient String title;
    /**
     * Maps a thread id to that thread's own Cipher, key factory and IV, so one Cipher instance is
     * not reinitialised by two threads at once.
     */
    private static transient Map threadCiphers;
    /**
     * Plaintext cache, indexed like encodedStrings; a null slot has not been decrypted yet.
     */
    private static transient String[] decodedStrings;
    /**
     * Table filled by the static initializer; decrypt runs a second DES pass over each entry with
     * a key supplied by the caller.
     */
    private static transient String[] encodedStrings;
    /**
     * Options in display order; an even index goes to the left column and an odd index to the
     * right.
     */
    private static transient Settings.Option[] kinds;
    /**
     * Class-wide 64-bit value that every key in this class is derived from by XOR with constants.
     */
    private static transient long seed = Bootstrap2.combine(0x79e4427c5c8e550eL ^ 0x71b22648b7dca9b0L,
            0x5ef913ceb776fa9aL ^ 0xfdb31cbb70488e60L, MethodHandles.lookup().lookupClass())
            .update(0x24992b9e6eb92644L ^ 0x2499c56c255eb73fL);
    
    /**
     * The parent is kept so the id 200 button can return to it; the helper is bound to this
     * screen.
     */
    public OptionsScreen(final Screen parent, final Settings engine) {
        this.helper = new TextRenderer(this);
        this.parent = parent;
        this.engine = engine;
    }
    
    @Override
    public strictfp void init() {
        // Per-method key; each string lookup XORs it with another constant, so the long passed
        // down depends on seed.
        final long key = OptionsScreen.seed ^ (0x2ca52fad316c164fL ^ 0x2ca54424c268e115L);
        int index = 0;
        final String[] flags = FlowState.current();
        this.title = Translator.format(linkedString0(12867, 0xe9c1033ce4a65f15L ^ 0xd2997afee43eee61L ^ key), new Object[0]);
        // Clearing first keeps repeated init calls, such as those triggered by resize, from
        // stacking duplicate controls.
        this.buttons.clear();
        // Controls are added only while the FlowState.current() result is null.
        for (String[] array = flags; index < OptionsScreen.kinds.length; ++index) {
            final Settings.Option entry = OptionsScreen.kinds[index];
            // Two columns 160 apart, 21 pixels per row; for example, with width 320 and height
            // 240, index 3 gives x = 160 - 155 + 160 = 165 and y = 40 + 21 - 12 = 49, and index 0
            // gives x = 5 and y = 28.
            final int x = this.width / 2 - 155 + index % 2 * 160;
            final int y = this.height / 6 + 21 * (index / 2) - 12;
            // Slider options get an OptionSlider; the rest get a Tile labelled with the option's
            // current text.
            final boolean flag = entry.isSlider();
            if (array == null && !flag) {
                // The button id is the option's ordinal, which buttonClicked relies on to look the
                // option up again.
                this.buttons.add(new Tile(entry.getOrdinal(), x, y, entry, this.engine.getOptionText(entry)));
            }
            if (array == null && flag) {
                this.buttons.add(new OptionSlider(entry.getOrdinal(), x, y, entry));
                if (interruptFlag) {
                    throw null;
                }
            }
        }
        // With height 240 this lands at y = 40 + 179 = 219, below the ninth row of the grid.
        this.buttons.add(new Button(200, this.width / 2 - 100, this.height / 6 + 168 + 11, Translator.format(linkedString1(14276, 0xf076a6c54bb1bbb9L ^ 0xfd3bef041cb68f4bL ^ key), new Object[0])));
    }
    
    @Override
    public strictfp void render(final int n, final int n2, final float n3) {
        // Background first, then the title in white (16777215 is 0xFFFFFF), then the controls via
        // super, and the helper last so it draws over them.
        drawBackground();
        this.drawCenteredText(this.title, this.width / 2, 15, 16777215);
        super.render(n, n2, n3);
        this.helper.render(n, n2, this.buttons);
    }
    
    @Override
    protected strictfp void buttonClicked(final Button button) {
        // Breaking out of this block skips to the resize step; a disabled button returns before
        // reaching it.
        handled: {
            try {
                if (!button.enabled) {
                    return;
                }
                // Ids below 200 are option controls; only Tile buttons are changed here, while any
                // other control leaves the block without a change.
                if (button.id < 200) {
                    if (interruptFlag) {
                        throw null;
                    }
                    if (!(button instanceof Tile)) {
                        break handled;
                    }
                    if (interruptFlag) {
                        throw null;
                    }
                    this.engine.setOptionValue(((Tile)button).getOption(), 1);
                    // The label is re-read by ordinal, so it stays in step only while button ids
                    // equal option ordinals as set in init.
                    button.text = this.engine.getOptionText(Settings.Option.byOrdinal(button.id));
                    if (interruptFlag) {
                        throw null;
                    }
                    break handled;
                }
            }
            catch (FlowException exception) {
                // passThrough returns the same exception, so it is rethrown unchanged.
                throw passThrough(exception);
            }
            try {
                // Saves the game's settings, then shows the parent screen.
                if (button.id == 200) {
                    this.game.settings.save();
                    this.game.displayScreen(this.parent);
                    if (interruptFlag) {
                        throw null;
                    }
                }
            }
            catch (FlowException otherException) {
                throw passThrough(otherException);
            }
        }
        // Any click that gets past the checks above, including id 200, rebuilds the layout at the
        // current scaled size, except when the id equals ROW_2_RIGHT's ordinal.
        if (button.id != Settings.Option.ROW_2_RIGHT.ordinal()) {
            final ScaledResolution scaled = new ScaledResolution(this.game);
            this.resize(this.game, scaled.getWidth(), scaled.getHeight());
        }
    }
    
    /**
     * Checked along many paths; when true, those paths throw a NullPointerException through throw
     * null.
     */
    public static transient boolean interruptFlag;
    
    // Decodes one- to three-byte character sequences.
    private static final strictfp String bytesToString(final byte[] array) {
        int length = 0;
        // Each char consumes at least one byte, so the output never exceeds the input length.
        final char[] array2 = new char[array.length];
        int j = 0;
        while (j < array.length) {
            final int bits = array[j] & 0xFF;
            if (bits < 192) {
                final char c = (char)bits;
                array2[length++] = c;
                if (interruptFlag) {
                    throw null;
                }
            }
            else if (bits < 224) {
                final char c4 = (char)((char)(bits & 0x1F) << 6);
                ++j;
                final char c5 = (char)(c4 | (char)(array[j] & 0x3F));
                array2[length++] = c5;
                if (interruptFlag) {
                    throw null;
                }
            }
            else if (j < array.length - 2) {
                final char c2 = (char)((char)(bits & 0x0F) << 12);
                ++j;
                final char c3 = (char)(c2 | (char)(array[j] & 0x3F) << 6);
                ++j;
                final char c6 = (char)(c3 | (char)(array[j] & 0x3F));
                array2[length++] = c6;
            }
            // Shared step past the last byte consumed by whichever branch ran.
            ++j;
            if (interruptFlag) {
                throw null;
            }
        }
        return new String(array2, 0, length);
    }
    
    static {
        try {
      // Created before any string lookup because decrypt reads it.
      OptionsScreen.threadCiphers = new HashMap(13);
            long keyBits = OptionsScreen.seed ^ (0x42c360cafeea8822L ^ 0x42c30e864e540447L);
            final Cipher instance;
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int j = 2;
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] key = new byte[8];
            // Big-endian split of the 64-bit key: byte i holds bits 63 - 8i down to 56 - 8i, so
            // 0x0102030405060708 gives 01 02 ... 08.
            key[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(keyBits << i * 8 >>> 56);
                if (interruptFlag) {
                    throw null;
                }
            }
            final DESKeySpec desKeySpec = new DESKeySpec(key);
            cipher.init(j, instance2.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // Each chunk of the packed table is preceded by its length.
            final String[] encodedStrings = new String[2];
            int k = 0;
            int length = "".length();
            int n = -1;
            // The first chunk is 32 chars; n starts at -1 so the pre-increment lands on 0, and
            // after each chunk the char at n gives the next chunk's length and is skipped by the
            // next pre-increment.
            int n2 = 32;
            while (true) {
                ++n;
                final String substring = "".substring(n, n + n2);
                int temp = n2;
                if (interruptFlag) {
                    throw null;
                }
                final byte[] bytes = substring.getBytes("ISO-8859-1");
                if (interruptFlag) {
                    throw null;
                }
                // Each chunk is decrypted with the class key, decoded to chars and stored, ready
                // for the second pass in decrypt.
                encodedStrings[k++] = bytesToString(instance.doFinal(bytes)).intern();
                n     += temp;
                if (n            >= length) {
                    break;
                }
                n2 = "".charAt(n    );
                if (interruptFlag) {
                    throw null;
                }
            }
            OptionsScreen.encodedStrings = encodedStrings;
            // Same size as the table, all null until decrypt fills a slot.
            OptionsScreen.decodedStrings = new String[2];
            if (interruptFlag) {
                throw null;
            }
            // Seventeen options, so index 16 (ROW_9_LEFT) sits alone in the left column of the
            // last row.
            OptionsScreen.kinds = new Settings.Option[] { Settings.Option.ROW_1_LEFT, Settings.Option.ROW_1_RIGHT, Settings.Option.ROW_2_LEFT, Settings.Option.ROW_2_RIGHT, Settings.Option.ROW_3_LEFT, Settings.Option.ROW_3_RIGHT, Settings.Option.ROW_4_LEFT, Settings.Option.ROW_4_RIGHT, Settings.Option.ROW_5_LEFT, Settings.Option.ROW_5_RIGHT, Settings.Option.ROW_6_LEFT, Settings.Option.ROW_6_RIGHT, Settings.Option.ROW_7_LEFT, Settings.Option.ROW_7_RIGHT, Settings.Option.ROW_8_LEFT, Settings.Option.ROW_8_RIGHT, Settings.Option.ROW_9_LEFT };
        }
        catch (Throwable undeclared) {
            // Exceptions leave the initializer unchanged instead of being wrapped.
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Decrypts once, then retargets the call site to a constant that ignores its int and long
     * arguments, so later calls through the same site skip decryption.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] args) {
        String s = decrypt(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, s);
        Class[] asType = new Class[2];
        asType[0] = Integer.TYPE;
        asType[1] = long.class;
        handle = MethodHandles.dropArguments(handle, 0, asType);
        callSite.setTarget(handle);
        return s;
    }
    private static final strictfp String decrypt(final int index, final long key) {
        try {
            int tempIndex;
            // The slot is index ^ (key & 0x7FFF) ^ 0x2735; for example, index 0x2734 with low key
            // bits of 0 gives slot 1.
            tempIndex = index ^ (int)(key & 0x7FFFL) ^ 0x2735;
            if (decodedStrings[tempIndex] == null) {
                Object[] ciphers;
                try {
                    final Long id = Thread.currentThread().getId();
                    // Cipher objects are created once per thread and reused afterwards.
                    if ((ciphers = (Object[])OptionsScreen.threadCiphers.get((Object)id)) == null) {
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        OptionsScreen.threadCiphers.put((Object)id, (Object)ciphers);
                        if (interruptFlag) {
                            throw null;
                        }
                    }
                }
                catch (Exception cause) {
                    // Any lookup failure for the algorithms is wrapped with a fixed message.
                    throw new RuntimeException(" /trolmoment4666", cause);
                }
                // Same big-endian expansion as the static initializer, but from the caller's key,
                // so each slot's key depends on the caller.
                final byte[] key2 = new byte[8];
                key2[0] = (byte)(key >>> 56);
                int j = 1;
                while (j < 8) {
                    key2[j] = (byte)(key << j * 8 >>> 56);
                    ++j;
                    if (interruptFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(key2);
                final SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(keySpec);
                ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
                // ISO-8859-1 maps each char 0 to 255 back to a single byte for the cipher input.
                final byte[] bytes = encodedStrings[tempIndex].getBytes("ISO-8859-1");
                decodedStrings[tempIndex] = bytesToString(((Cipher)ciphers[0]).doFinal(bytes));
            }
            // After the first success for a slot, later calls return the cached string without any
            // cipher work.
            return decodedStrings[tempIndex];
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }
    
    /**
     * The target collects the call's arguments into an Object[] and prepends the lookup, the site
     * and the name, matching the four-parameter signature of bootstrapHandle1's target, so that
     * target can later retarget the same site.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle mh = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[3];
            args[0] = lookup;
            args[1] = site;
            args[2] = name;
            mh = MethodHandles.insertArguments(mh, 0, args);
            mh = MethodHandles.explicitCastArguments(mh, type);
            site.setTarget(mh);
        }
        catch (Exception cause) {
            // The message carries the name and call type to identify which site failed.
            throw new RuntimeException(" /trolmoment4666" + " : " + name + " : " + type.toString(), cause);
        }
        if (interruptFlag) {
            throw null;
        }
        return (CallSite)site;
    }
    
    private transient Screen parent;
    
    /**
     * The erased cast lets a checked Throwable propagate undeclared; it never returns, and callers
     * write throw rethrow(...) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches this call site after the first call; a LinkageError from building it is cached
     * too and rethrown on every later call, and invokeExact requires the exact (int, long) to
     * String type.
     */
    private static String linkedString0(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType0()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle, or the linkage error from the lookup.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(OptionsScreen.class, "", bootstrapType0()), (LinkageError)null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(failure));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType0() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Must match the type used at the invokeExact call sites, or CallSiteLinker.site rejects the
     * built site.
     */
    private static MethodType stringType0() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedString0 but uses cell 2, so it has its own call site and cached string.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringType0()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; the signature matches bootstrapString.
     */
    private static MethodHandle bootstrapHandle1() {
        CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(OptionsScreen.class, "", bootstrapType1()), (LinkageError)null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinker.keep(3, (Object)null, CallSiteLinker.failure(failure));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType1() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each cell holds either a value or the error from producing it; compareAndSet lets only the
     * first writer win, so racing threads all get the same stored result.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(cell);
        }

        /**
         * Rethrows a stored error instead of returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Arguments are the lookup, name and type, so arguments[2] is the requested type that the
         * new site's target must equal; errors pass through, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and that has at least two
         * parameters, then passes its result through identity on the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise the exception type picks the
         * matching error, defaulting to IncompatibleClassChangeError, with the cause or the
         * exception itself attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                LinkageError cause = (LinkageError)thrown.getCause();
                return cause;
            } else {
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

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same erased-cast rethrow as rethrow, used for failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
