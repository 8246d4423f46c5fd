/*
 * A confirmation screen that shows a heading and a wrapped message with two buttons, and reports
 * which button was pressed, together with a stored index, to a ConfirmCallback. Button labels
 * either come in through the six-argument constructor or are looked up by the four-argument
 * constructor from a DES-encrypted string table, through lazily linked call sites. Those sites
 * decrypt on first use and then return the cached string. init builds the buttons and the wrapped
 * lines from the current size, and render draws those lines. setPending disables the buttons and
 * stores a count that tick decrements, re-enabling the buttons when it reaches zero.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.GameClient;
import worldgen.Button;
import client.Translator;
import client.Screen;
import client.ConfirmCallback;

public class ChoiceItem extends Screen {
    /**
     * Message text; init wraps it into items.
     */
    private transient String label;
    /**
     * When set, many steps run into throw null, which raises a NullPointerException.
     */
    public static transient boolean abortFlag;
    /**
     * Decrypted strings by index, filled lazily by decode.
     */
    private static transient String[] decodedCache;
    protected transient ConfirmCallback panel;
    /**
     * Passed back unchanged to the callback in buttonClicked.
     */
    protected transient int index;
    /**
     * Computed once at class load; keys are derived by XORing it with per-use constants.
     */
    private static transient long masterKey = Bootstrap2.combine(0xebed86b3be9c959dL ^ 0x4164103c05113dabL,
            0x3f8ba32c63d3129cL ^ 0x35ceac3d3eb59423L, MethodHandles.lookup().lookupClass())
            .update(0x2271a7260fbd93fdL ^ 0x227121b3f7063651L);
    protected transient String path;
    /**
     * Countdown used by tick; set by setPending.
     */
    private transient int pending;
    /**
     * Per-thread cipher, key factory and zero IV, keyed by thread id, so a thread reuses its own
     * Cipher between decode calls.
     */
    private static transient Map threadCache = new HashMap<>(13);
    protected transient String cancelLabel;
    protected transient String confirmLabel;
    /**
     * Wrapped message lines drawn by render; rebuilt on each init.
     */
    private transient List items = Lists.newArrayList();
    /**
     * Cipher text for each index, as ISO-8859-1 strings so every char maps back to one byte.
     */
    private static transient String[] encodedStrings;

    // Decrypts the encoded string table; each chunk's length is stored in the char following it.
    static {
        try {
            // DES key for the table, derived from masterKey.
            long cipherKey = masterKey ^ (0xe0d00bcecfaa978eL ^ 0xe0d06e9415dbe65cL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian; shifting left by k*8 and then unsigned right by 56
            // isolates byte k, so k=1 gives bits 55 to 48.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            int k = 1;
            while (k < 8) {
                keyBytes[k] = (byte) (cipherKey << k * 8 >>> 56);
                k++;
                if (abortFlag) {
                    throw null;
                }
            }
            // CBC with an all-zero IV, matching the IV that decode uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] s = new String[2];
            int i = 0;
            String data = "";
            int length = ""
                    .length();
            int chunk = 16;
            int offset = -1;
            while (true) {
                offset++;
                String part = data.substring(offset, offset + chunk);
                if (abortFlag) {
                    throw null;
                }
                // ISO-8859-1 turns each char back into exactly one byte before decryption;
                // interning shares equal strings.
                String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (abortFlag) {
                    throw null;
                }
                s[i++] = decoded;
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = data.charAt(offset);
                if (abortFlag) {
                    throw null;
                }
            }
            ChoiceItem.encodedStrings = s;
            ChoiceItem.decodedCache = new String[2];
            if (abortFlag) {
                throw null;
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked ones included, without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public strictfp void tick() {
        try {
            // A null result selects the countdown path below.
            String[] guard = FlowState.current();
            super.tick();
            if (guard == null) {
                // Returns until the decrement reaches zero, so after setPending(3) the third tick
                // enables the buttons.
                if ((this.pending -= 1) != 0) {
                    return;
                }
                if (abortFlag) {
                    throw null;
                }
            }
            // Alternates between hasNext and next, setting enabled on each button.
            Iterator iterator = this.buttons.iterator();
            // a non-null guard skips the first hasNext() check
            boolean check = guard == null;
            while (true) {
                if (check) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    check = false;
                } else {
                    ((Button) iterator.next()).enabled = true;
                    check = true;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public strictfp void init() {
        // Button 0 is the confirm button, which buttonClicked maps to true; for width 320 and
        // height 240 it sits at x 5, y 136.
        this.buttons.add(new Button(0, this.width / 2 - 155, this.height / 6 + 96, this.confirmLabel));
        // Button 1 sits 160 pixels to the right of button 0, so at width 320 it is at x 165.
        this.buttons.add(new Button(1, this.width / 2 - 155 + 160, this.height / 6 + 96, this.cancelLabel));
        // Cleared first so that a repeated init, for example on resize, does not duplicate lines.
        this.items.clear();
        // Wraps to 50 pixels less than the screen width.
        this.items.addAll(this.fontRenderer.wrapLines(this.label, this.width - 50));
    }

    /**
     * Target reached on the first call through a string call site: it decodes the string, then
     * relinks the site so later calls skip decoding.
     */
    private static final strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        String value = decode(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        // The constant handle ignores the int and long arguments, so the site keeps the (int,
        // long) String type and invokeExact still matches.
        site.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return value;
    }

    public ChoiceItem(final ConfirmCallback panel, final String coordinate, final String resourceId,
            final int contentLength) {
        super();
        // Per-constructor key; each label call combines it with a constant, and decode turns the
        // pair into a table index.
        long key = masterKey ^ (0x8633ed9a8d537e6cL ^ 0x863392937b1f85e7L);
        this.panel = panel;
        this.path = coordinate;
        this.label = resourceId;
        this.index = contentLength;
        // Looks up the decoded text through the first call site and formats it with no arguments.
        this.confirmLabel = Translator.format(firstStringSite(0x5B43,
                0x4423921db4645556L ^ 0x32f61b86c688bf54L ^ key), new Object[0]);
        // Uses the second site, so each label has its own cached constant.
        this.cancelLabel = Translator.format(secondStringSite(0x66A8,
                0x1bf03fbcb31443ceL ^ 0x17465560dfce1426L ^ key), new Object[0]);
    }

    /**
     * Creates a mutable site whose first target runs linkString with lookup, site and name
     * inserted ahead of the caller's arguments, which are collected into an Object[].
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the caller's arguments into the Object[] that linkString takes
            // last.
            MethodHandle handle = linkHandle().asCollector(Object[].class, type.parameterCount());
            Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            // explicitCastArguments adapts the Object-returning handle to the site's exact type.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        } catch (Exception e) {
            // Any linking failure is wrapped with the name and type in the message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9240").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (abortFlag) {
            throw null;
        }
        return site;
    }

    @Override
    public strictfp void render(final int par1, final int par2, final float par3) {
        try {
            String[] guard = FlowState.current();
            this.drawBackground();
            // Heading at y 70; message lines start at y 90.
            this.drawCenteredText(this.path, this.width / 2, 70, 0xFFFFFF);
            int y = 90;
            // Lines step down by the font's line height; with a height of 9, three lines land at
            // 90, 99 and 108.
            Iterator iterator = this.items.iterator();
            // a non-null guard skips the first hasNext() check and never reaches the super call
            boolean check = guard == null;
            while (true) {
                Object line;
                if (check) {
                    if (iterator.hasNext()) {
                        check = false;
                        continue;
                    }
                    line = this;
                    // Once the lines are exhausted on the null-guard path, drawing is handed to
                    // the superclass.
                    if (guard == null) {
                        super.render(par1, par2, par3);
                        return;
                    }
                } else {
                    line = iterator.next();
                    if (abortFlag) {
                        throw null;
                    }
                }
                this.drawCenteredText((String) line, this.width / 2, y, 0xFFFFFF);
                y += GameClient.fontRenderer.getLineHeight();
                check = true;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores the countdown and disables every button; tick re-enables them once the count runs
     * out.
     */
    public strictfp void setPending(final int pending) {
        try {
            this.pending = pending;
            Iterator iterator = this.buttons.iterator();
            if (abortFlag) {
                throw null;
            }
            while (iterator.hasNext()) {
                ((Button) iterator.next()).enabled = false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes UTF-8-style bytes: below 0xC0 a byte becomes one char as it is, 0xC0 to 0xDF starts
     * a two-byte char, and higher bytes start a three-byte char.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int count = 0;
        int length;
        // One char per byte is an upper bound; count trims the result.
        char[] chars = new char[length = bytes.length];
        int pos = 0;
        while (pos < length) {
            int value;
            if ((value = 0xFF & bytes[pos]) < 0xC0) {
                chars[count++] = (char) value;
                if (abortFlag) {
                    throw null;
                }
            } else if (value < 0xE0) {
                // For 0xC3 0xA9: (3 << 6) | 0x29 gives 0xE9.
                char high = (char) ((char) (value & 31) << 6);
                pos++;
                char combined = (char) (high | (char) (bytes[pos] & 63));
                chars[count++] = combined;
                if (abortFlag) {
                    throw null;
                }
            } else if (pos < length - 2) {
                // For 0xE2 0x82 0xAC: 0x2000 | (2 << 6) | 0x2C gives 0x20AC.
                char high = (char) ((char) (value & 15) << 12);
                pos++;
                char middle = (char) (high | (char) (bytes[pos] & 63) << 6);
                pos++;
                char combined = (char) (middle | (char) (bytes[pos] & 63));
                chars[count++] = combined;
            }
            pos++;
            if (abortFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    @Override
    protected strictfp void buttonClicked(final Button input) throws IOException {
        try {
            // Only id 0 counts as confirmation; every other id reports false.
            boolean confirmed = input.id == 0;
            if (confirmed && abortFlag) {
                throw null;
            }
            this.panel.confirmClicked(confirmed, this.index);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final strictfp String decode(final int objectNumber, final long xorKey) {
        try {
            // Both arguments feed the index, so each call site passes its own id and key pair.
            int index = objectNumber ^ (int) (xorKey & 0x7FFFL) ^ 0x623F;
            // Decrypts only on the first request for an index.
            if (ChoiceItem.decodedCache[index] == null) {
                Object[] cachedCrypt;
                boolean created;
                try {
                    // Cipher objects keep state after init, so each thread gets its own set.
                    Long currentThreadId = Thread.currentThread().getId();
                    cachedCrypt = (Object[]) threadCache.get(currentThreadId);
                    created = cachedCrypt == null;
                    if (created) {
                        cachedCrypt = new Object[3];
                        cachedCrypt[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cachedCrypt[1] = SecretKeyFactory.getInstance("DES");
                        cachedCrypt[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(currentThreadId, cachedCrypt);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment9240", e);
                }
                if (created && abortFlag) {
                    throw null;
                }
                byte[] keyBytes = new byte[8];
                // Same big-endian byte split as in the static block, here using the per-call key.
                keyBytes[0] = (byte) (xorKey >>> 56);
                int k = 1;
                while (k < 8) {
                    keyBytes[k] = (byte) (xorKey << k * 8 >>> 56);
                    k++;
                    if (abortFlag) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cachedCrypt[1]).generateSecret(spec);
                ((Cipher) cachedCrypt[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cachedCrypt[2]);
                byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
                // Stored so that later calls for the same index return this string directly.
                ChoiceItem.decodedCache[index] = bytesToString(((Cipher) cachedCrypt[0]).doFinal(bytes));
            }
            return ChoiceItem.decodedCache[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes the labels directly, so no decryption is involved.
     */
    public ChoiceItem(final ConfirmCallback panel, final String path, final String label,
            final String confirmLabel, final String cancelLabel, final int index) {
        this.panel = panel;
        this.path = path;
        this.label = label;
        this.confirmLabel = confirmLabel;
        this.cancelLabel = cancelLabel;
        this.index = index;
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as it is; the return type lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstStringSite(int id, long key) {
        // Cell 0 holds the linked site for the confirm label, or the error from linking it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links by calling the bootstrap handle with a lookup, a name and the (int, long)
                // String type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which the arguments and
            // the cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Rethrows unchanged whatever the site target throws.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once into cell 1; reflective failures are stored as
     * LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChoiceItem.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as firstStringSite but in cell 2, giving the cancel label its own site.
     */
    private static String secondStringSite(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the linkString-shaped handle once into cell 3.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(ChoiceItem.class, "", linkType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Lazily links the string call sites, keeping either the linked value or the failure per cell.
    private static final class Linkage {
        /**
         * Index 0 and 2 hold string sites, 1 the bootstrap handle, 3 the link handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored, so racing callers all get the same site or
         * error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every later use instead of linking again.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it returned a CallSite whose target type equals the
         * requested type in arguments[2].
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

        /**
         * Maps a reflective exception to the matching LinkageError, reusing a cause that already
         * is one.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Default when none of the checks below matches; a later matching check replaces it.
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
            // Chains the underlying cause, or the exception itself if it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Lets callers rethrow anything from invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
