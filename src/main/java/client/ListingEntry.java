/*
 * Draws one row of a multiplayer server list and handles presses on it. A press selects the row on
 * the owning screen, and it opens the row if it follows the previous press quickly enough. Drawing
 * shows a label and the wrapped result's title, then either the result's detail or a second label
 * when the client's hideDetails setting is on. Label texts come from call sites that, on first
 * use, run an entry of a static string table through a DES cipher, cache it, and from then on
 * return that string as a constant. The static state (key, strings, cache, threadCache) is set up
 * at class initialisation in textual order, so key already holds its value when the static block
 * runs.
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
import client.Discovery.Result;
import client.ListWidget.Entry;

/**
 * Implements the list widget's Entry callbacks; selection and double-press timing are kept per
 * instance, while text lookup state is static.
 */
public final class ListingEntry
implements Entry {
    /**
     * Class-wide seed obtained from Bootstrap2 with this class as an argument; the static block
     * and drawEntry derive cipher key seeds and lookup seeds from it by XOR.
     */
    private static transient long key = Bootstrap2.combine(0x20bef05c9bfe204bL ^ 0x39362543cb294687L,
            0xaf101ff98330cb95L ^ 0xb9bf3e6829aa27fL, MethodHandles.lookup().lookupClass())
            .update(0x823eb02d087b1faaL ^ 0x823ebb05e754e286L);
    /**
     * The discovered server result this row displays; title() and detail() supply the drawn text.
     */
    protected transient Result delegate;
    /**
     * Client instance captured at construction; drawEntry reads its settings on every draw.
     */
    protected transient GameClient clock;
    /**
     * Per-thread cipher tools keyed by thread id, so lookupString does not re-create Cipher and
     * SecretKeyFactory objects on each miss.
     */
    private static transient Map threadCache;
    /**
     * Enciphered table filled by the static block, one entry per chunk of the packed text;
     * lookupString indexes into it.
     */
    private static transient String[] strings;
    /**
     * Deciphered strings, filled lazily by lookupString at the same index as strings.
     */
    private static transient String[] cache;
    /**
     * Time of the last press that did not open the row; it starts at zero, so the first press
     * measures against the epoch of GameClient.systemTime() and normally does not open anything.
     */
    private transient long lastTime = 0xcbe8ebd160464505L ^ 0xcbe8ebd160464505L;
    /**
     * Screen that owns the list; presses forward selection and opening to it.
     */
    private transient MultiplayerScreen source;
    /**
     * When set, the guarded points execute throw null, which raises a NullPointerException.
     */
    public static transient boolean halted;

    /**
     * The client instance is fetched once here, so a row keeps using the instance that existed
     * when it was built.
     */
    protected ListingEntry(final MultiplayerScreen extension, final Result check) {
        this.source = extension;
        this.delegate = check;
        this.clock = GameClient.getInstance();
    }

    /**
     * Returns its argument, so each throw unchanged(e) rethrows the same FlowException object with
     * its original stack trace.
     */
    private static final strictfp FlowException unchanged(final FlowException exception) {
        return exception;
    }

    /**
     * Call-site target before first use: bootstrap binds lookup, site and name in front and
     * collects the call's (id, seed) into args. The method then resolves the string, and later
     * calls through the same site get the constant without deciphering again.
     */
    private static final strictfp Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        String value = lookupString(((Integer) args[(int) ((long) 1136968046 ^ 1136968046)]).intValue(),
                ((Long) args[(int) ((long) -1206087577 ^ -1206087578)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[(int) ((long) 1165472350 ^ 1165472348)];
        dropped[(int) ((long) -1112535220 ^ -1112535220)] = int.class;
        dropped[(int) ((long) 938123289 ^ 938123288)] = long.class;
        // the resolved string replaces the call site, ignoring its (id, seed) arguments
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 1889168964 ^ 1889168964), dropped));
        return value;
    }

    /**
     * Intentionally empty; selection and opening are driven from mousePressed instead.
     */
    @Override
    public strictfp void onSelected(final int slotIndex, final int x, final int y) {}

    @Override
    public strictfp void mouseReleased(final int slotIndex, final int x, final int y, final int button,
            final int relativeX, final int relativeY) {}

    /**
     * Always selects the slot first, then decides on opening by the time since lastTime; the
     * returned value is false on the normal path.
     */
    @Override
    public strictfp boolean mousePressed(final int slotIndex, final int x, final int y, final int button,
            final int relativeX, final int relativeY) {
        long l = key ^ (0xddb28b351fd9ce0eL ^ 0xddb2be396f4e43f4L);
        // A non-null flow state switches the method onto an early return, after selection but
        // before timing is recorded.
        String[] guardState = FlowState.current();
        this.source.select(slotIndex);
        String[] state = guardState;
        int order;
        done: {
            FlowException rethrown;
            try {
                // The elapsed time is compared with the threshold three ways: order is -1 when
                // faster, 0 when equal, 1 when slower.
                long elapsed = GameClient.systemTime() - this.lastTime;
                long threshold = 0xb2c2f13caa3c5879L ^ 0xb2c2f13caa3c5883L;
                order = elapsed < threshold ? -1 : elapsed == threshold ? 0 : 1;
                // Early exit: true for order -1 or 1, because -1 & 1 is 1, and false for 0;
                // lastTime stays unchanged.
                if (state != null) {
                    return (order & 1) != 0;
                }
                // An equal or slower interval skips opening and goes straight to recording the new
                // press time.
                if (order >= 0) {
                    break done;
                }
            } catch (FlowException caught) {
                try {
                    throw unchanged(caught);
                } catch (FlowException again) {
                    rethrown = again;
                    throw unchanged(rethrown);
                }
            }
            try {
                // halted is checked before opening, so the screen is not asked to open when the
                // class is halted.
                if (halted) {
                    throw null;
                }
                // a second click within the threshold opens the selection
                this.source.openSelected();
            } catch (FlowException caught) {
                rethrown = caught;
                throw unchanged(rethrown);
            }
            if (halted) {
                throw null;
            }
        }
        // Reached after both a slow press and an opening, so the interval always counts from the
        // latest press on this path.
        this.lastTime = GameClient.systemTime();
        // order is set to zero here, so (order & 1) gives false.
        order = (int) ((long) -634050164 ^ -634050164);
        return (order & 1) != 0;
    }

    public strictfp Result delegate() {
        return this.delegate;
    }

    /**
     * Turns a byte array into a String, one char per one-, two- or three-byte group chosen by
     * bounds on the lead byte. count tracks the chars written, so the result is usually shorter
     * than the input.
     */
    private static final strictfp String bytesToString(final byte[] byArray) {
        int count = (int) ((long) 2020787839 ^ 2020787839);
        int length;
        char[] chars = new char[length = byArray.length];
        int index = (int) ((long) -1321363560 ^ -1321363560);
        while (index < length) {
            int value;
            // The lead byte is masked to an unsigned value first; below the first bound it is
            // copied as a single char.
            if ((value = (int) ((long) -2073183685 ^ -2073183548) & byArray[index]) < (int) ((long) 1810018792 ^ 1810018600)) {
                chars[count++] = (char) value;
                if (halted) {
                    throw null;
                }
            } else if (value < (int) ((long) 1630094959 ^ 1630094991)) {
                char high = (char) ((char) (value & (int) ((long) 133041975 ^ 133041960))
                        << (int) ((long) -122185083 ^ -122185085));
                index++;
                char merged = (char) (high | (char) (byArray[index] & (int) ((long) 785069440 ^ 785069503)));
                chars[count++] = merged;
                if (halted) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -1854065866 ^ -1854065868)) {
                char high = (char) ((char) (value & (int) ((long) -1884973480 ^ -1884973481))
                        << (int) ((long) 189993226 ^ 189993222));
                index++;
                char middle = (char) (high | (char) (byArray[index] & (int) ((long) 2051751618 ^ 2051751677))
                        << (int) ((long) 2073307382 ^ 2073307376));
                index++;
                char merged = (char) (middle | (char) (byArray[index] & (int) ((long) -1819208988 ^ -1819208997)));
                chars[count++] = merged;
            }
            index++;
            if (halted) {
                throw null;
            }
        }
        // Only the first count chars are used, which excludes the unused tail of the array sized
        // to the byte count.
        return new String(chars, (int) ((long) -1182073307 ^ -1182073307), count);
    }

    /**
     * Builds a MutableCallSite whose first target funnels calls into the resolver; resolveConstant
     * later swaps in a constant target on that same site.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers exactly as many trailing arguments as the call-site type has
            // parameters into the Object[] that resolveConstant expects.
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[(int) ((long) -566331392 ^ -566331389)];
            leading[(int) ((long) -1084172237 ^ -1084172237)] = lookup;
            leading[(int) ((long) -1101469843 ^ -1101469844)] = site;
            leading[(int) ((long) -1730758347 ^ -1730758345)] = name;
            // insertArguments fixes lookup, site and name as the first three resolver parameters;
            // explicitCastArguments adapts the Object return and argument types to the requested
            // type.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -1551585485 ^ -1551585485), leading), type));
        } catch (Exception e) {
            // Any reflective or adapter failure is wrapped with the site's name and type, so the
            // error identifies which call site failed to link.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8253").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (halted) {
            throw null;
        }
        return site;
    }

    /**
     * Erasure makes the cast unchecked, so any Throwable, checked or not, leaves unwrapped; the
     * return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Maps (id, seed) to a table index and returns the cached plaintext, deciphering it on the
     * first request. Any failure is rethrown as is through rethrow.
     */
    private static final strictfp String lookupString(final int id, final long seed) {
        try {
            // The index mixes id, the masked low bits of seed and a fixed constant, so callers
            // must pass the exact pair matched to the entry they want.
            int index = id ^ (int) (seed & (0xdebc0263bafd8b92L ^ 0xdebc0263bafdf46dL))
                    ^ (int) ((long) 1749373116 ^ 1749384471);
            // Unsynchronised check; two threads may both decipher the same entry, which only
            // repeats the work because the inputs and outputs are identical.
            if (cache[index] == null) {
                Object[] tools;
                ready: {
                    try {
                        // Tools are looked up by the current thread's id, so each thread reuses
                        // its own Cipher and key factory.
                        Long threadId = Thread.currentThread().getId();
                        tools = (Object[]) threadCache.get(threadId);
                        if (tools != null) {
                            break ready;
                        }
                        // Slot layout: cipher, DES key factory, IV spec; later reads cast each
                        // slot back by this position.
                        tools = new Object[(int) ((long) -298046970 ^ -298046971)];
                        tools[(int) ((long) -20017234 ^ -20017234)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        tools[(int) ((long) 2101368896 ^ 2101368897)] = SecretKeyFactory.getInstance("DES");
                        tools[(int) ((long) -1386067294 ^ -1386067296)] = new IvParameterSpec(new byte[(int) ((long) -170000128
                                ^ -170000120)]);
                        threadCache.put(threadId, tools);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment8253", e);
                    }
                    if (halted) {
                        throw null;
                    }
                }
                // The DES key bytes come from seed: the first byte from a right shift, and each
                // later byte from a left shift by a multiple of its position followed by an
                // unsigned right shift.
                byte[] keyBytes = new byte[(int) ((long) -794989472 ^ -794989464)];
                keyBytes[(int) ((long) -1593118349 ^ -1593118349)] = (byte) (int) (seed
                        >>> (int) ((long) 1526567268 ^ 1526567260));
                // The loop starts after the first byte, which was already set from the top of seed
                // above.
                int position = (int) ((long) 157323874 ^ 157323875);
                while (position < (int) ((long) 850963942 ^ 850963950)) {
                    keyBytes[position] = (byte) (int) (seed << position * (int) ((long) -1466844326 ^ -1466844334)
                            >>> (int) ((long) -521078122 ^ -521078098));
                    position++;
                    if (halted) {
                        throw null;
                    }
                }
                DESKeySpec dESKeySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) tools[(int) ((long) 730411108 ^ 730411109)]).generateSecret(dESKeySpec);
                ((Cipher) tools[(int) ((long) -1989903976 ^ -1989903976)])
                        .init((int) ((long) -355979254 ^ -355979256), secretKey,
                        (IvParameterSpec) tools[(int) ((long) -1701260839 ^ -1701260837)]);
                // ISO-8859-1 maps each char of the stored text to one byte, so the enciphered
                // bytes survive the String round trip unchanged.
                byte[] bytes = strings[index].getBytes("ISO-8859-1");
                // The cipher output is turned into text by bytesToString and cached at the same
                // index.
                cache[index] = bytesToString(((Cipher) tools[(int) ((long) 1991169745 ^ 1991169745)]).doFinal(bytes));
            }
            return cache[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Draws a label, then the title, then either the detail or a second label depending on
     * hideDetails; each piece is placed at fixed offsets from x and y.
     */
    @Override
    public strictfp void drawEntry(final int slotIndex, final int x, final int y, final int listWidth,
            final int slotHeight, final int mouseX, final int mouseY, final boolean selected) {
        long l = key ^ (0x2e005aa1e97703afL ^ 0x2e0046aefddd7481L);
        String[] guardState = FlowState.current();
        // The seed passed to titleText is XORed with l, derived from key. Once the call site
        // becomes constant, later arguments no longer affect the result.
        Fonts.renderer.drawString(Translator.format(titleText((int) ((long) -2131795674
                ^ -2131814871), 0xee9ae54506d8072L ^ 0x7c0515d4ab730de1L ^ l),
                new Object[(int) ((long) 390103898 ^ 390103898)]),
                (double) (x + (int) ((long) -1395470054 ^ -1395470022) + (int) ((long) 1658639427 ^ 1658639424)),
                (float) (y + (int) ((long) -2075130683 ^ -2075130684)), (int) ((long) 282039683 ^ 271608444));
        String[] state = guardState;
        FlowException rethrown;
        done: {
            FlowException failure;
            failed: {
                try {
                    Fonts.renderer.drawString(this.delegate.title(),
                            (double) (x + (int) ((long) 1962356450 ^ 1962356418)
                            + (int) ((long) -810699125 ^ -810699128)),
                            (float) (y + (int) ((long) -176014481 ^ -176014493)),
                            (int) ((long) 1985249778 ^ 1993605490));
                    // Read on every draw, so changing the setting takes effect on the next frame
                    // without rebuilding rows.
                    boolean hideDetails = this.clock.settings.hideDetails;
                    // With a non-null flow state the row stops after the title, drawing neither
                    // the detail nor the second label.
                    if (state != null) {
                        return;
                    }
                    // Details shown: jump past the hidden-label branch to draw delegate.detail().
                    if (!hideDetails) {
                        break done;
                    }
                } catch (FlowException caught) {
                    try {
                        throw unchanged(caught);
                    } catch (FlowException again) {
                        failure = again;
                        break failed;
                    }
                }
                try {
                    if (halted) {
                        throw null;
                    }
                    // Details hidden: a translated label is drawn in the detail's place and the
                    // method returns.
                    Fonts.renderer.drawString(Translator.format(hiddenText((int) ((long) 1268908915
                            ^ 1268910303), 0x6b39bb18ce606e2bL ^ 0x366ea5d8632a9f1aL ^ l),
                            new Object[(int) ((long) 1235235908 ^ 1235235908)]),
                            (double) (x + (int) ((long) 820588964 ^ 820588932) + (int) ((long) 1080522043 ^ 1080522040)),
                            (float) (y + (int) ((long) -419639005 ^ -419638993)
                            + (int) ((long) -1145539309 ^ -1145539304)), (int) ((long) -1758868825 ^ -1759905129));
                    if (state == null) {
                        return;
                    }
                } catch (FlowException caught) {
                    failure = caught;
                    break failed;
                }
                try {
                    if (halted) {
                        throw null;
                    }
                    break done;
                } catch (FlowException caught) {
                    rethrown = caught;
                    throw unchanged(rethrown);
                }
            }
            try {
                throw unchanged(failure);
            } catch (FlowException caught) {
                rethrown = caught;
                throw unchanged(rethrown);
            }
        }
        // Shared tail of the done block, reached only when hideDetails is false.
        try {
            Fonts.renderer.drawString(this.delegate.detail(),
                    (double) (x + (int) ((long) 359282850 ^ 359282818) + (int) ((long) -229514974 ^ -229514975)),
                    (float) (y + (int) ((long) -66183468 ^ -66183464) + (int) ((long) 363342941 ^ 363342934)),
                    (int) ((long) 1451926604 ^ 1455068284));
        } catch (FlowException caught) {
            rethrown = caught;
            throw unchanged(rethrown);
        }
        if (halted) {
            throw null;
        }
    }

    /**
     * Memoised in cell 0: a handle to this class's static method with resolverType's signature,
     * the same shape as resolveConstant. A lookup failure is stored as a LinkageError and thrown
     * again on every later call.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, MethodHandles.lookup().findStatic(ListingEntry.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(0, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches resolveConstant's parameters (Lookup, MutableCallSite, String, Object[]) and its
     * Object return.
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 1 holds a call site linked once through bootstrapHandle; invokeExact needs the target
     * to be exactly (int, long)String, which textType guarantees.
     */
    private static String titleText(int id, long seed) {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        try {
            // The first call goes through resolveConstant and rewires the site; later calls hit
            // the constant target directly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Memoised in cell 2: a handle to this class's static method with bootstrapType's signature,
     * the shape of bootstrap, with failures cached the same way as in resolverHandle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(ListingEntry.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same parameter and return types as bootstrap, so findStatic can match that method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type both text call sites are linked with and invoked at; it must agree with the int and
     * long parameters dropped in resolveConstant.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as titleText, but in cell 3, so the second label has its own call site and its
     * own resolved constant.
     */
    private static String hiddenText(int id, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One-shot holder of either a linked object or the LinkageError from linking it; cells 0 to 3
     * are the resolver handle, title site, bootstrap handle and hidden-text site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so racing threads all get the same
            // Linkage instance, even if their own attempts differed.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap method and checks that it produced a CallSite whose target type equals
         * the MethodType passed as arguments[2]. Non-Error failures are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a site bound to a different type is
                // rejected before it is cached.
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
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters; its result passes through an identity handle for the Class given in
         * arguments[2], so invoke converts it to that type.
         */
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
         * Turns a reflective exception into the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. An existing
         * LinkageError cause is returned as is.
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
            // The cause is the exception's own cause when present; for example, a
            // NoSuchMethodException with no cause becomes the cause of the new NoSuchMethodError.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so a Throwable from invokeExact leaves the
         * text methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Fills strings at class initialisation: it derives a DES key from key, splits the packed
        // text into length-prefixed chunks, and deciphers and interns each one. Any failure is
        // rethrown, which fails class initialisation.
        try {
            threadCache = new HashMap<>((int) ((long) -482532635 ^ -482532632));
            // The seed is XORed from key, which is already set because its initialiser appears
            // earlier in the class.
            long seed = key ^ (0x68f16c3f8f1f4d7eL ^ 0x68f13aaff7856e59L);
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1093662633 ^ -1093662635);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] byArray = new byte[(int) ((long) -101827953 ^ -101827961)];
            byArray[(int) ((long) 1669066902 ^ 1669066902)] = (byte) (int) (seed >>> (int) ((long) -2123308692 ^ -2123308716));
            int position = (int) ((long) 1378169437 ^ 1378169436);
            while (position < (int) ((long) -1916723659 ^ -1916723651)) {
                byArray[position] = (byte) (int) (seed << position * (int) ((long) -936900182 ^ -936900190)
                        >>> (int) ((long) 514458994 ^ 514458954));
                position++;
                if (halted) {
                    throw null;
                }
            }
            // One cipher, initialised once, is reused for every chunk; doFinal resets it between
            // chunks.
            cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(byArray)),
                    new IvParameterSpec(new byte[(int) ((long) -999316225 ^ -999316233)]));
            String[] decoded = new String[(int) ((long) -13578765 ^ -13578767)];
            int count = (int) ((long) 340355723 ^ 340355723);
            String packed = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -863476619 ^ -863476651);
            int offset = (int) ((long) 2059708606 ^ -2059708607);
            // The offset is incremented before each substring to step past the length char; the
            // first chunk length is fixed above, and every later one is read from the packed text.
            while (true) {
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                int marker = (int) ((long) -218840606 ^ 218840605);
                if (halted) {
                    throw null;
                }
                // Each chunk is turned into bytes and text the same way as in lookupString, and
                // interned so equal entries share one String.
                String value = bytesToString(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (halted) {
                    throw null;
                }
                decoded[count++] = value;
                // The loop stops once the offset reaches the packed length; otherwise the char at
                // the new offset gives the next chunk's length.
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = packed.charAt(offset);
                if (halted) {
                    throw null;
                }
            }
            // Published only after every chunk succeeds, so a failure leaves strings unset, and
            // class initialisation fails anyway.
            strings = decoded;
            // Sized separately from decoded; lookupString fills its entries lazily by index.
            cache = new String[(int) ((long) -1145658732 ^ -1145658730)];
            if (halted) {
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
