/*
 * Runs the screen for editing the text of a sign block entity, keeping one of its four lines
 * selected and routing typed keys into that line. init disables editing on the entity and adds the
 * single button, tick advances the counter that blinks the cursor, and render draws the entity
 * scaled and rotated to face the viewer. On close, the lines go back to the server in a packet
 * built from the entity's position and text, and editing is re-enabled. The screen's label texts
 * come from DES-encrypted strings, unpacked in the static initializer and decrypted lazily through
 * invokedynamic-style call sites whose linkage is cached in LinkageCell.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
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
import render.GlState;
import game.Blocks;
import worldgen.Button;
import __.PacketHandler;
import __.BlockEntityRenderDispatcher;
import game.PlainTextComponent;
import game.SignBlockEntity;
import __.NodeGroup;

public final class ChatScreen extends Screen
{
    /**
     * When true, each scattered `if (guardFlag) throw null` check throws a NullPointerException;
     * while it is false those checks have no effect.
     */
    public static transient boolean guardFlag;
    /**
     * The button made in init; Escape handling in keyTyped clicks it directly.
     */
    private Button activeEntry;
    /**
     * Incremented once per tick; render uses it to blink the cursor.
     */
    private int tickCount;
    private SignBlockEntity panel;
    /**
     * Index of the line being edited, kept in 0..3 by masking with 3 in keyTyped.
     */
    private int selectedIndex;
    private static final long cipherKey = Bootstrap2.combine(0xd07796beb62a9bdfL ^ 0x7f3efdea775b8471L, 0x86313533efe53d6dL ^ 0xc2ec7d14a82cafa6L, MethodHandles.lookup().lookupClass()).update(0x923df8af4c4ff4baL ^ 0x923d39fc60f254a6L);
    /**
     * Per-thread cipher objects for decryptString, keyed by thread id.
     */
    private static final Map cipherCache;
    /**
     * Ciphertext chunks, one per string index; decryptedStrings holds the plaintext filled in on
     * first use.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;
    
    static {
        try {
            cipherCache = new HashMap<>(13);
            final long key = cipherKey ^ (0x7387f64eec79941cL ^ 0x73878f5a20911e2eL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Spreads the 64-bit key big-endian into 8 bytes: byte i is (key << 8i) >>> 56, so a
            // key of 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte)(int)(key << index * 8 >>> 56);
                if (guardFlag) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DES/CBC needs an 8-byte IV.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            
            final String[] strings = new String[2];
            int count = 0;
            // Packed table: the first chunk is 24 chars long, each later chunk's length is the char before it
            final String data = "";
            final int length = data.length();
            int chunkLength = 24;
            // Starts at -1 so the increment at the top of the loop reads the first chunk from 0;
            // on later passes the increment skips the length char read at the end of the loop.
            int offset = -1;
            while (true) {
                offset++;
                final String chunk = data.substring(offset, offset + chunkLength);
                if (guardFlag) {
                    throw null;
                }
                final String decrypted = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (guardFlag) {
                    throw null;
                }
                strings[count++] = decrypted;
                // Advances past the chunk; if the data is used up the loop ends, otherwise the
                // char at the new offset is the next chunk's length.
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(offset);
                if (guardFlag) {
                    throw null;
                }
            }
            encryptedStrings = strings;
            decryptedStrings = new String[2];
            if (guardFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public ChatScreen(final SignBlockEntity panel) {
        this.panel = panel;
    }
    
    @Override
    public void tick() {
        ++this.tickCount;
    }
    
    @Override
    protected void buttonClicked(final Button button) throws IOException {
        // Disabled buttons ignore clicks.
        if (!button.enabled) {
            return;
        }
        switch (button.id) {
            case 0: {
                if (guardFlag) {
                    throw null;
                }
                // Button 0 marks the entity changed and closes the screen by showing no screen.
                this.panel.markDirty();
                this.game.displayScreen((Screen) null);
                if (guardFlag) {
                    throw null;
                }
                break;
            }
        }
    }
    
    @Override
    public void init() {
        long key = cipherKey ^ (0x29d2b126973a5f86L ^ 0x29d2f201b08291b7L);
        this.buttons.clear();
        // Key repeat is turned on so holding a key repeats characters; onGuiClosed turns it back
        // off.
        Keyboard.enableRepeatEvents(true);
        // Centers a button whose left edge is 100 left of mid-screen: for width 400 and height 300
        // it sits at x 100, y 195. Its label comes from a decrypted string passed through
        // Translator.format.
        this.buttons.add(this.activeEntry = new Button(0, this.width / 2 - 100, this.height / 4 + 120, Translator.format(callSite0((int) ((long) 1001290024 ^ 1001285070), 0x683bad3f1a1f9d3aL ^ 0x22cdca8810892b3dL ^ key), new Object[0])));
        // Editing is locked while the screen is open and unlocked again in onGuiClosed.
        this.panel.setEditable(false);
    }
    
    @Override
    public void onGuiClosed() {
        long key = cipherKey ^ (0x4e83dcd766b773baL ^ 0x4e83d6eabdbf6c52L);
        Keyboard.enableRepeatEvents(false);
        final PacketHandler handler = this.game.getNetHandler();
        // Without a network handler, for example when not connected, no packet is sent but editing
        // is still re-enabled.
        if (handler != null) {
            handler.sendPacket(new NodeGroup(this.panel.getPos(), this.panel.lines));
            if (guardFlag) {
                throw null;
            }
        }
        this.panel.setEditable(true);
    }
    
    @Override
    protected void keyTyped(final char typedChar, final int keyCode) throws IOException {
        // LWJGL key 200 (up arrow) moves the selection back one line with wrap-around: 0 - 1 = -1,
        // and -1 & 3 = 3.
        if (keyCode == 200) {
            this.selectedIndex = (this.selectedIndex - 1 & 3);
            if (guardFlag) {
                throw null;
            }
        }
        // Down arrow (208), Return (28) and keypad Enter (156) move forward with wrap-around: 3 +
        // 1 = 4, and 4 & 3 = 0.
        if (keyCode == 208 || keyCode == 28 || keyCode == 156) {
            this.selectedIndex = (this.selectedIndex + 1 & 3);
            if (guardFlag) {
                throw null;
            }
        }
        final int selectedIndex = this.selectedIndex;
        String text = this.panel.lines[selectedIndex].getText();
        // Backspace (14) drops the last character and does nothing on an empty line.
        if (keyCode == 14 && text.length() > 0) {
            if (guardFlag) {
                throw null;
            }
            text = text.substring(0, text.length() - 1);
        }
        // A character is appended only if the filter allows it and the rendered line would stay at
        // most 90 pixels wide. For backspace, the typed char is then checked against the filter as
        // well.
        if (CharFilter.isAllowedCharacter(typedChar) && (int) Fonts.renderer.getWidth(String.valueOf(text) + typedChar) <= 90) {
            if (guardFlag) {
                throw null;
            }
            text = String.valueOf(text) + typedChar;
        }
        // The line is always replaced with a new component, even when the text did not change.
        this.panel.lines[selectedIndex] = new PlainTextComponent(text);
        // Escape (1) acts like clicking the button, so the changes are marked and the screen
        // closes.
        if (keyCode == 1) {
            this.buttonClicked(this.activeEntry);
            if (guardFlag) {
                throw null;
            }
        }
    }
    
    @Override
    public void render(final int mouseX, final int mouseY, final float partialTicks) {
        long key = cipherKey ^ (0x610ced39fda6be52L ^ 0x610cb6972d0bf51bL);
        // A non-null value skips the wall rotation choice and the sign rendering
        final String[] markers = FlowState.current();
        this.drawBackground();
        this.drawCenteredText(Translator.format(callSite1((int) ((long) 1961588833 ^ 1961586246), 0x7a0aa876595636acL ^ 0x3d9809edc19a0f13L ^ key), new Object[0]), this.width / 2, 40, 16777215);
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        GlState.pushMatrix();
        GlState.translate(this.width / 2, 0.0f, 50.0f);
        // Negative scale on all axes mirrors the model, and the 180° yaw below turns it back to
        // face the viewer.
        final float scale = 93.75f;
        GlState.scale(-scale, -scale, -scale);
        GlState.rotate(180.0f, 0.0f, 1.0f, 0.0f);
        rotation: {
            if (this.panel.getBlock() == Blocks.standingSign) {
                // Standing signs store 16 facings, 22.5° apart; the int product is taken first, so
                // metadata 4 gives 4 * 360 / 16 = 90°.
                GlState.rotate(this.panel.getMetadata() * 360 / 16.0f, 0.0f, 1.0f, 0.0f);
                if (markers == null) {
                    break rotation;
                }
            }
            final int metadata = this.panel.getMetadata();
            float angle = 0.0f;
            // Wall-sign facing: metadata 2 rotates 180°, 4 rotates 90°, 5 rotates -90°, and any
            // other value leaves 0°. Each test is made against the current value of expected.
            int expected = 2;
            if (markers == null) {
                if (metadata == expected) {
                    if (guardFlag) {
                        throw null;
                    }
                    angle = 180.0f;
                }
                expected = 4;
                if (metadata == expected) {
                    if (guardFlag) {
                        throw null;
                    }
                    angle = 90.0f;
                }
                expected = 5;
            }
            if (metadata == expected) {
                angle = -90.0f;
            }
            GlState.rotate(angle, 0.0f, 1.0f, 0.0f);
        }
        GlState.translate(0.0f, -1.0625f, 0.0f);
        if (markers == null) {
            // Shows the cursor on the selected line for 6 ticks, then hides it for 6: ticks 0–5
            // show it and ticks 6–11 hide it.
            if (this.tickCount / 6 % 2 == 0) {
                if (guardFlag) {
                    throw null;
                }
                this.panel.editLine = this.selectedIndex;
                if (guardFlag) {
                    throw null;
                }
            }
            BlockEntityRenderDispatcher.instance.process(this.panel, -0.5, -0.75, -0.5, 0.0f);
            // Reset right after drawing, so the cursor mark is only seen by this one render pass.
            this.panel.editLine = -1;
            GlState.popMatrix();
        }
        super.render(mouseX, mouseY, partialTicks);
    }
    
    private static final strictfp Exception unwrapException(final Exception ex) {
        // Returns its argument unchanged.
        return ex;
    }
    
    /**
     * The type variable is erased, so any Throwable, checked ones included, is rethrown as it is.
     * The declared RuntimeException return lets callers write `throw sneakyThrow(t)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable x) throws T {
        throw (T) x;
    }
    
    /**
     * Creates a mutable call site whose first target packs the call's arguments into an Object[]
     * and passes them, after lookup, call site and name, to the handle from bootstrapHandle0. That
     * handle may then replace the target.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite callSite = new MutableCallSite(type);
        try {
            final MethodHandle asCollector = bootstrapHandle0().asCollector((Class)Object[].class, type.parameterCount());
            final Object[] array = new Object[3];
            array[0] = lookup;
            array[1] = callSite;
            array[2] = name;
            // explicitCastArguments adapts the collector's generic signature back to the exact
            // call-site type, which invokeExact in callSite0 and callSite1 needs.
            callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, array), type));
        }
        catch (Exception ex2) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment39").append(" : ").append(name).append(" : ").append(type.toString()).toString(), ex2);
        }
        if (guardFlag) {
            throw null;
        }
        return callSite;
    }
    
    /**
     * Runs on the first call through a site: it decrypts once, then swaps the site's target for a
     * constant that ignores its (int, long) arguments. Later calls return the cached String with
     * no decryption.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decryptString = decryptString(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant((Class)String.class, (Object)decryptString);
        final Class[] array2 = new Class[2];
        array2[0] = int.class;
        array2[1] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, array2));
        return (Object)decryptString;
    }
    
    private static final strictfp String decryptString(final int n, final long n2) {
        try {
            // The table index is derived from both arguments, using only the low 15 bits of the
            // key, so one index can be reached from different (n, n2) pairs.
            final int n3 = n ^ (int)(n2 & 0x7FFF) ^ 3811;
            if (ChatScreen.decryptedStrings[n3] == null) {
                Object[] value;
                lookup: {
                    try {
                        final Long n4 = Thread.currentThread().getId();
                        // Cipher objects are not shared between threads; each thread id gets its
                        // own Cipher, key factory and IV, created on first use.
                        value = (Object[]) ChatScreen.cipherCache.get(n4);
                        if (value != null) {
                            break lookup;
                        }
                        value = new Object[3];
                        value[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        value[1] = SecretKeyFactory.getInstance("DES");
                        value[2] = new IvParameterSpec(new byte[8]);
                        ChatScreen.cipherCache.put(n4, value);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment39", ex);
                    }
                    if (guardFlag) {
                        throw null;
                    }
                }
                // Same big-endian byte order as the static initializer, here applied to the key
                // argument n2.
                final byte[] array = new byte[8];
                array[0] = (byte)(int)(n2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    array[i] = (byte)(int)(n2 << i * 8 >>> 56);
                    if (guardFlag) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(array);
                final SecretKey secretKey = ((SecretKeyFactory)value[1]).generateSecret(spec);
                ((Cipher)value[0]).init(2, secretKey, (IvParameterSpec)value[2]);
                final byte[] bytes = ChatScreen.encryptedStrings[n3].getBytes("ISO-8859-1");
                // Stores the result, so each index is decrypted at most once.
                ChatScreen.decryptedStrings[n3] = bytesToString(((Cipher)value[0]).doFinal(bytes));
            }
            return ChatScreen.decryptedStrings[n3];
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // Decodes one-, two- and three-byte character sequences
    private static final strictfp String bytesToString(final byte[] array) {
        int n = 0;
        final int length = array.length;
        final char[] array2 = new char[length];
        for (int i = 0; i < length; ++i) {
            final int n2 = array[i] & 255;
            // Lead bytes below 192 become one char as they are, so 0x80–0xBF are read as single
            // characters rather than rejected.
            if (n2 < 192) {
                array2[n++] = (char)n2;
                if (guardFlag) {
                    throw null;
                }
            }
            else if (n2 < 224) {
                // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 233, which is 'é'.
                final char c = (char)((char)(n2 & 31) << 6);
                ++i;
                array2[n++] = (char)(c | (char)(array[i] & 63));
                if (guardFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char c2 = (char)((char)(n2 & 15) << 12);
                ++i;
                final char c3 = (char)(c2 | (char)(array[i] & 63) << 6);
                ++i;
                array2[n++] = (char)(c3 | (char)(array[i] & 63));
            }
            if (guardFlag) {
                throw null;
            }
        }
        // The char array may hold fewer chars than bytes, so only the first n are used.
        return new String(array2, 0, n);
    }
    
    private static final strictfp String callSite0(final int n, final long n2) {
        // Slot 1 caches this site. A LinkageError from the first link is stored too, so every
        // later call rethrows the same error instead of retrying.
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, LinkageCell.site(bootstrapHandle1(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long)String, which
            // LinkageCell.site checks at link time.
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle0() {
        // Slot 0 caches the handle with bootstrapType0's signature, which matches
        // bootstrapConstant's parameters; bootstrapCallSite hands it the collected arguments.
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, MethodHandles.lookup().findStatic(ChatScreen.class, "", bootstrapType0()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError so that, like
                // other link errors, they are cached and rethrown.
                linkageCell = LinkageCell.keep(0, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }
    
    private static MethodType bootstrapType0() {
        final Class[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = MutableCallSite.class;
        array[2] = String.class;
        array[3] = Object[].class;
        return MethodType.methodType((Class)Object.class, array);
    }
    
    private static final strictfp String callSite1(final int n, final long n2) {
        // Slot 3 caches the second site, built the same way as callSite0's but kept separately, so
        // each has its own constant after first use.
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle1(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle1() {
        // Slot 2 caches the handle with bootstrapType1's signature, which matches
        // bootstrapCallSite and is used to build both call sites.
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(ChatScreen.class, "", bootstrapType1()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkageCell = LinkageCell.keep(2, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }
    
    private static MethodType bootstrapType1() {
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType((Class)CallSite.class, array);
    }
    
    private static MethodType decryptType() {
        final Class[] array = new Class[2];
        array[0] = int.class;
        array[1] = long.class;
        return MethodType.methodType((Class)String.class, array);
    }
    
    /**
     * Holds one lazily linked value, or the error from linking it, per slot of a four-entry shared
     * array. Slots 0 and 2 hold bootstrap handles and slots 1 and 3 hold call sites.
     */
    private static final class LinkageCell
    {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object stableObject;
        final LinkageError error;
        
        LinkageCell(final Object stableObject, final LinkageError error) {
            this.stableObject = stableObject;
            this.error = error;
        }
        
        static LinkageCell keep(final int index, final Object stableObject, final LinkageError error) {
            // Only the first cell stored in a slot wins. A thread that loses the race gets the
            // winner's cell back, so all threads use one linkage result.
            cells.compareAndSet(index, null, new LinkageCell(stableObject, error));
            return cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.stableObject;
        }
        
        /**
         * Calls the bootstrap with (lookup, name, type) and rejects results that are not a
         * CallSite, or whose target type differs from the requested type in array[2].
         */
        static Object site(final MethodHandle bootstrapMethod, final Object... array) {
            try {
                final Object made = bootstrapMethod.invokeWithArguments(array);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bootstrapMethod, final Object... array) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup. Its result
                // is then cast to the class in array[2] through an identity handle.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(bootstrapMethod.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError, and the cause is the original
            // cause or the exception itself.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError exception = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                exception = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                exception = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                exception = new NoSuchFieldError(ex.getMessage());
            }
            exception.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return exception;
        }
        
        /**
         * Rethrows t without wrapping, checked or not; the declared return lets callers write
         * `throw pass(t)`.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
