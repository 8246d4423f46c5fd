/*
 * Drives a repair container screen whose text field renames the item in input slot 0: each key the
 * field accepts stores the name in the container and sends it over the player's connection. The
 * screen registers itself as a listener on its container, so a change to slot 0 refills the field
 * and enables it, or clears and disables it. drawBackground and drawForeground paint the panel,
 * the field strip, an overlay and a cost line from slots 0 to 2 and the container's maximumCost.
 * String constants are stored DES-encrypted, decrypted in bulk by the static initializer, then
 * again per string on first use through lazily linked call sites.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.input.Keyboard;
import render.GlState;
import game.World;
import game.Inventory;
import game.PlayerInventory;
import game.EncryptedText;
import __.PacketBuffer;
import game.RepairContainer;
import game.ContainerListener;
import game.Container;
import game.Slot;
import game.ItemStack;

/**
 * Acts both as the screen and as a listener on its own container; init registers the listener and
 * onGuiClosed removes it, so the two calls must stay paired.
 */
public final class AnvilScreen extends ContainerScreen implements ContainerListener
{
    /**
     * Player inventory given at construction; its owner is checked when deciding whether the
     * output in slot 2 can be taken.
     */
    private transient PlayerInventory host;
    /**
     * Created in init, not in the constructor, so every method that touches it assumes init has
     * already run.
     */
    private transient TextField editor;
    private static transient TextureLocation panel;
    /**
     * One slot per encrypted string, filled lazily by decryptString; sized to match the five
     * entries the static initializer decrypts.
     */
    private static transient String[] decryptedCache;
    /**
     * The same object as the inherited container, kept under its concrete type so slot access and
     * maximumCost need no cast.
     */
    private transient RepairContainer session;
    /**
     * While set, each scattered check throws NullPointerException (throw null), which the
     * surrounding catch blocks pass on unchanged through rethrow.
     */
    public static transient boolean abortFlag;
    /**
     * First-stage output of the static initializer; decryptString reads an entry from here and
     * decrypts it a second time with its own key.
     */
    private static transient String[] encodedStrings;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so concurrent decryptions
     * never share one stateful Cipher.
     */
    private static transient Map threadCache;
    /**
     * Base value for every key in this class: each method XORs it with its own constant, and the
     * result is XORed again into the long passed to a stringSite call.
     */
    private static transient long keySeed4 = Bootstrap2.combine(0x942692db803ac7a0L ^ 0x2a4504046aa4c860L,
            0x937f76194930528aL ^ 0x70b24e4b06c2996dL, MethodHandles.lookup().lookupClass())
            .update(0x3ef5d9213f18bd37L ^ 0x3ef593997a0d67beL);

    /**
     * The superclass receives the new RepairContainer and exposes it as container; session is then
     * just a typed alias of that same object.
     */
    public AnvilScreen(final PlayerInventory host, final World world) {
        super(new RepairContainer(host, world, GameClient.getInstance().player));
        this.host = host;
        this.session = (RepairContainer) this.container;
    }

    @Override
    public strictfp void onGuiClosed() {
        // Key repeat is enabled in init, so it is turned off here; removing the listener stops
        // slot updates reaching a closed screen.
        super.onGuiClosed();
        Keyboard.enableRepeatEvents(false);
        this.container.removeListener(this);
    }

    @Override
    protected strictfp void mouseClicked(final int n, final int n2, final int n3) throws IOException {
        super.mouseClicked(n, n2, n3);
        // Forwarded after the superclass so the text field can also react to the click, for
        // example to take focus.
        this.editor.mouseClicked(n, n2, n3);
    }

    @Override
    protected strictfp void keyTyped(final char c, final int n) throws IOException {
        try {
            // A key the field consumes is sent at once and not passed on; only keys the field
            // rejects reach the superclass handling.
            if (this.editor.keyTyped(c, n)) {
                this.sendText();
                if (abortFlag) throw null;
                return;
            }
            super.keyTyped(c, n);
        }
        catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave this method unwrapped, since T is
            // inferred as an unchecked type.
            throw rethrow(thrown);
        }
    }

    /**
     * Stores the field's text as the container's item name, then sends it in an EncryptedText
     * packet whose channel string comes from stringSite4 and whose payload is a buffer holding the
     * text.
     */
    private strictfp void sendText() {
        try {
            final long key = keySeed4 ^ (0xd539391a1730b2e2L ^ 0xd5394d5f9bcdf883L);
            String text = this.editor.getText();
            final Slot slot = this.session.getSlot(0);

            try {
                // If the item has no custom name and the field still shows its default display
                // name, the name sent is empty, so leaving the field unchanged does not request a
                // rename.
                if (slot != null && slot.hasStack()) {
                    if (abortFlag) throw null;
                    if (!slot.getStack().hasCustomName()) {
                        if (abortFlag) throw null;
                        if (text.equals(slot.getStack().getDisplayName())) {
                            if (abortFlag) throw null;
                            text = "";
                        }
                    }
                }
            }
            catch (FlowException flowException) {
                // wrapException returns its argument unchanged, so this just rethrows the same
                // FlowException.
                throw wrapException(flowException);
            }

            // Updated locally before sending so the container's own state reflects the new name
            // without waiting for a reply.
            this.session.setItemName(text);

            // The first argument is an index code and the second a key; both are XOR-folded with
            // this method's key before decryptString uses them.
            this.client.player.connection.send(new EncryptedText(stringSite4(2051934917 ^ 2051957940,
                    0x27ac85e4216372d3L ^ 0x3dedebede7c795fbL ^ key),
                    new PacketBuffer(Unpooled.buffer()).writeString(text)));
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void init() {
        super.init();
        Keyboard.enableRepeatEvents(true);
        // Centres the panel: for example a 400-wide screen and a 176-wide panel give a left edge
        // of 112.
        final int n = (this.screenWidth - this.panelWidth) / 2;
        final int n2 = (this.screenHeight - this.panelHeight) / 2;
        // Places a 103 by 12 field 62 right and 24 down from the panel corner, over the strip
        // drawn at offset 59, 20 in drawBackground.
        this.editor = new TextField(0, Fonts.defaultFont, n + 62, n2 + 24, 103, 12);
        this.editor.setTextColor(-1);
        this.editor.setDisabledTextColor(-1);
        this.editor.setBackgroundDrawn(false);
        // Names are limited to 30 characters in the field itself, before anything is sent.
        this.editor.setMaxLength(30);
        // Removing first means a repeated init, for example after a resize, does not register this
        // listener twice.
        this.container.removeListener(this);
        this.container.addListener(this);
    }

    @Override
    protected strictfp void drawForeground(final int n, final int n2) {
        try {
            final long key = keySeed4 ^ (0xb6ab4d50f74efa67L ^ 0xb6ab5bdc8364d735L);
            // When FlowState.current returns a non-null array, only the title is drawn and the
            // cost section below is skipped.
            final String[] markers = FlowState.current();
            GlState.disableLighting();
            GlState.disableBlend();
            // Title text, translated from a decrypted key, drawn near the panel's top-left corner.
            Fonts.customFont.drawString(Translator.format(stringSite1(-1251633837 ^ -1251629702,
                    0x9ad912a78ed9ef83L ^ 0xdd9fcbf3de7a31c3L ^ key), new Object[0]), 60.0, 6.0F, 4210752);
            if (markers != null) {
                return;
            }
            // Nothing about cost is drawn when maximumCost is zero or below.
            if (this.session.maximumCost > 0) {
                if (abortFlag) throw null;
                // Default colour; it is replaced by the second colour value when the cost is 40 or
                // more outside creative mode, or when the output cannot be taken.
                int color = 8453920;
                boolean visible = true;
                final String format = stringSite2(1081397314 ^ 1081396611,
                        0x6e192cc9524a6fb9L ^ 0x7ffd9879782d9c13L ^ key);
                final Object[] args = new Object[1];
                args[0] = this.session.maximumCost;
                // The cost is passed as the single format argument, so the translated text can
                // include the number.
                String text = Translator.format(format, args);

                // Too expensive unless the player is in creative mode
                boolean tooExpensive = false;
                // At 40 or more, only a player whose abilities report creative mode keeps the
                // normal cost text; anyone else gets the replacement message.
                if (this.session.maximumCost >= 40) {
                    if (abortFlag) throw null;
                    final boolean creative = this.client.player.abilities.creativeMode;
                    if (abortFlag) throw null;
                    if (!creative) {
                        if (abortFlag) throw null;
                        text = Translator.format(stringSite3(1755873211 ^ 1755846008,
                                0xfd13d52fcbed4e34L ^ 0xe59cfede7b38ca9fL ^ key), new Object[0]);
                        color = 16736352;
                        tooExpensive = true;
                    }
                }
                // The output checks run only when the cost is not over the limit, so the limit
                // message shows even with an empty output slot.
                if (!tooExpensive) {
                    final boolean hasOutput = this.session.getSlot(2).hasStack();
                    if (abortFlag) throw null;
                    // An empty output slot hides the cost line altogether.
                    if (!hasOutput) {
                        if (abortFlag) throw null;
                        visible = false;
                    }
                    else {
                        // Output is present but the owner cannot take it, so the line keeps the
                        // text and switches colour.
                        final boolean takeable = this.session.getSlot(2).canTake(this.host.owner);
                        if (abortFlag) throw null;
                        if (!takeable) {
                            if (abortFlag) throw null;
                            color = 16736352;
                        }
                    }
                }

                if (visible) {
                    if (abortFlag) throw null;
                    // Masking each channel with 0xFC before the two-bit shift stops bits spilling
                    // into the next channel, giving a quarter-bright opaque shadow. Example:
                    // 0x80FF20 masks to 0x80FC20, shifts to 0x203F08, giving 0xFF203F08.
                    final int shadow = -16777216 | (color & 16579836) >> 2;
                    if (abortFlag) throw null;
                    // Right-aligns the text 8 pixels inside the panel: with a 176-wide panel and
                    // 50-pixel text, x is 118.
                    final int x = this.panelWidth - 8 - (int) Fonts.customFont.getStringWidth(text);
                    final int y = 67;
                    // In unicode mode a dark two-layer box is filled behind the text; otherwise
                    // three offset shadow copies are drawn instead.
                    if (this.textRenderer.isUnicode()) {
                        if (abortFlag) throw null;
                        fillRect(x - 3, y - 2, this.panelWidth - 7, y + 10, -16777216);
                        fillRect(x - 2, y - 1, this.panelWidth - 8, y + 9, -12895429);
                    }
                    else {
                        Fonts.customFont.drawString(text, (double) x, (float) (y + 1), shadow);
                        Fonts.customFont.drawString(text, (double) (x + 1), (float) y, shadow);
                        Fonts.customFont.drawString(text, (double) (x + 1), (float) (y + 1), shadow);
                        if (abortFlag) throw null;
                    }
                    // Main text is drawn last so it sits on top of the box or shadows.
                    Fonts.customFont.drawString(text, (double) x, (float) y, color);
                }
            }
            GlState.enableLighting();
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void sendSlotContents(final Container menuContainer, final int slotIndex, final ItemStack stack) {
        try {
            // Only slot 0, the item being renamed, affects the field; updates to other slots are
            // ignored.
            if (slotIndex != 0) {
                return;
            }
            final String name;
            if (stack != null) {
                name = stack.getDisplayName();
            }
            else {
                if (abortFlag) throw null;
                name = "";
                if (abortFlag) throw null;
            }
            // An empty slot clears the field; otherwise it shows the item's current display name.
            this.editor.setText(name);
            final boolean enabled;
            if (stack != null) {
                enabled = true;
                if (abortFlag) throw null;
            }
            else {
                enabled = false;
            }
            // The field is editable only while slot 0 holds an item.
            this.editor.setEnabled(enabled);
            if (stack == null) {
                return;
            }
            // Sending right away resets the container's name to match the new item; with no custom
            // name, sendText sends an empty string.
            this.sendText();
            if (abortFlag) throw null;
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void sendContainerContents(final Container menuContainer, final List list) {
        // A full refresh is reduced to one slot 0 update, since only that slot drives this screen.
        sendSlotContents(menuContainer, 0, menuContainer.getSlot(0).getStack());
    }

    /**
     * Window properties and progress updates are ignored; the cost is read from session each frame
     * instead.
     */
    @Override
    public strictfp void sendAllWindowProperties(final Container menuContainer, final Inventory inventory) {
    }

    @Override
    public strictfp void sendProgressBarUpdate(final Container menuContainer, final int n, final int n2) {
    }

    @Override
    public strictfp void render(final int n, final int n2, final float n3) {
        // The field is drawn after the superclass render so it appears above the panel, with
        // lighting and blending turned off first.
        super.render(n, n2, n3);
        GlState.disableLighting();
        GlState.disableBlend();
        this.editor.draw();
    }

    @Override
    protected strictfp void drawBackground(final float n, final int n2, final int n3) {
        try {
            GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
            this.client.getTextures().bind(panel);
            final int left = (this.screenWidth - this.panelWidth) / 2;
            final int top = (this.screenHeight - this.panelHeight) / 2;
            int fieldOffset;
            try {
                // Draws the whole panel from the bound texture's top-left corner.
                this.drawTexture(left, top, 0, 0, this.panelWidth, this.panelHeight);
                if (this.session.getSlot(0).hasStack()) {
                    // Selects between two 110 by 16 field strips stored below the panel image in
                    // the texture: row panelHeight with an item in slot 0, panelHeight + 16
                    // without.
                    fieldOffset = 0;
                    if (abortFlag) throw null;
                }
                else {
                    fieldOffset = 16;
                }
            }
            catch (FlowException flowException) {
                throw wrapException(flowException);
            }
            this.drawTexture(left + 59, top + 20, 0, this.panelHeight + fieldOffset, 110, 16);
            // The 28 by 21 overlay is drawn only when at least one input slot holds an item and
            // the output slot is empty; both other cases return before it.
            if (!this.session.getSlot(0).hasStack()) {
                if (!this.session.getSlot(1).hasStack()) {
                    return;
                }
                if (abortFlag) throw null;
            }
            if (this.session.getSlot(2).hasStack()) {
                return;
            }
            if (abortFlag) throw null;
            // The overlay image is taken from the texture column right of the panel, at u =
            // panelWidth.
            this.drawTexture(left + 99, top + 45, this.panelWidth, 0, 28, 21);
            if (abortFlag) throw null;
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument as given; callers throw the result, so the original exception leaves
     * unchanged.
     */
    private static strictfp Exception wrapException(final Exception ex) {
        return ex;
    }

    static {
        try {
            // Key for the first decryption layer, turned into big-endian DES key bytes below.
            final long key = keySeed4 ^ (0xdc77aa804b86d123L ^ 0xdc77f2984f826ec5L);
            threadCache = new HashMap<>(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                // Takes the index-th byte from the top: shifting left by index*8 then unsigned
                // right by 56 isolates it, so 0x0102030405060708 yields bytes 01 to 08.
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                index++;
                if (abortFlag) throw null;
            }
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // The first chunk in each segment uses a fixed length; each later length is the char
            // stored right after the previous chunk.
            int chunkLength = 32;
            int offset = -1;
            outer:
            while (true) {
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                int pass = -1;
                if (abortFlag) throw null;
                do {
                    // ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the
                    // cipher gets the stored bytes unchanged.
                    final String decoded = bytesToString9(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        // Pass 0 handles the second segment; when it runs out, the strings are
                        // published, the cache is allocated and the panel texture is created.
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                if (abortFlag) throw null;
                                break;
                            }
                            encodedStrings = strings;
                            decryptedCache = new String[5];
                            if (abortFlag) throw null;
                            panel = new TextureLocation(stringSite0(-1763384395 ^ -1763380020,
                                    0xfd314255f72f83aeL ^ 0xdc29eaee8b25e80dL ^ key));
                            break outer;
                        // The first segment runs through here; when it runs out, the loop switches
                        // to the second segment with a first chunk length of 40.
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                if (abortFlag) throw null;
                                continue outer;
                            }
                            packed = "";
                            packedLength = "".length();
                            chunkLength = 40;
                            offset = -1;
                            break;
                    }
                    // Steps past the length char before slicing the next chunk.
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    pass = 0;
                } while (!abortFlag);
                throw null;
            }
        }
        catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final strictfp String decryptString(final int id, final long seed) {
        try {
            // Maps the call's id and the low 15 bits of the seed, with a fixed XOR constant, to an
            // index into encodedStrings and decryptedCache.
            final int index = id ^ (int) (seed & 0x7FFFL) ^ (-2089712474 ^ -2089703394);
            // Each string is decrypted at most once per cache slot; later calls return the stored
            // result.
            if (decryptedCache[index] == null) {
                Object[] threadCipher;
                fetch: {
                    try {
                        final Long threadId = Thread.currentThread().getId();
                        threadCipher = (Object[]) threadCache.get(threadId);
                        if (threadCipher != null) {
                            break fetch;
                        }
                        // Each thread builds its own cipher set once, because a Cipher keeps state
                        // between init and doFinal.
                        threadCipher = new Object[3];
                        threadCipher[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadCipher[1] = SecretKeyFactory.getInstance("DES");
                        threadCipher[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(threadId, threadCipher);
                    } catch (final Exception e) {
                        // Setup failures are wrapped as unchecked, with the original exception as
                        // the cause.
                        throw new RuntimeException(" /trolmoment2687", e);
                    }
                    if (abortFlag) throw null;
                }

                // The seed becomes the big-endian second-layer key, built the same way as in the
                // static initializer.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                int position = 1;
                while (position < 8) {
                    keyBytes[position] = (byte) (seed << position * 8 >>> 56);
                    position++;
                    if (abortFlag) throw null;
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) threadCipher[1]).generateSecret(desKeySpec);
                ((Cipher) threadCipher[0]).init(2, secretKey, (IvParameterSpec) threadCipher[2]);
                final byte[] encoded = encodedStrings[index].getBytes("ISO-8859-1");
                decryptedCache[index] = bytesToString9(((Cipher) threadCipher[0]).doFinal(encoded));
            }
            return decryptedCache[index];
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes modified UTF-8 style bytes into a string
    private static final strictfp String bytesToString9(final byte[] bytes) {
        // count can end lower than length because multi-byte sequences yield one char each.
        int count = 0;
        final int length;
        final char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            final int value;
            // Lead values below 0xC0, including bare continuation bytes, become a single char
            // equal to the byte.
            if ((value = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) value;
                if (abortFlag) throw null;
            }
            else if (value < 0xE0) {
                final char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                // Two-byte form: five bits from the lead and six from the next byte; 0xC3 0xA9
                // gives (3 << 6) | 0x29 = 0xE9.
                final char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
                if (abortFlag) throw null;
            }
            else if (index < length - 2) {
                // Three-byte form: four lead bits, then six bits from each of the next two bytes.
                final char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                final char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                final char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            index++;
            if (abortFlag) throw null;
        }
        return new String(chars, 0, count);
    }

    /**
     * Builds a call site whose first call goes to the handle from handle1, with lookup, site and
     * name fixed in front and the call's own arguments packed into an Object array.
     */
    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = handle1().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            // explicitCastArguments adapts the generic Object-based handle to the exact requested
            // type, such as (int, long) returning String.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        } catch (Exception e) {
            // The message carries the site name and type so a failed link can be traced to its
            // call.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2687").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (abortFlag) throw null;
        return site;
    }

    private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // Arguments 0 and 1 are the int id and long seed that a stringSite method passes in.
        final String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        final Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // Relinks the site to a constant that ignores its (int, long) arguments, so later calls
        // skip decryption and the cache lookup.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    /**
     * The declared return type lets callers write throw rethrow(x), so the compiler sees the path
     * end; the unchecked cast lets checked exceptions through undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int p0, long p1) {
        // Each stringSite method owns a separate cell; here cell 0 holds the linked site, or the
        // linkage error, for every later call.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same error rather
                // than trying again.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, so the String cast and the
            // argument types must not change.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle handle0() {
        // Cell 1 caches a static method handle of this class with the type0 shape, used as the
        // bootstrap for every stringSite call site.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AnvilScreen.class, "", type0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are changed into the matching LinkageError before caching.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type0() {
        // Shape of a bootstrap method: lookup, name and requested type in, CallSite out.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType type1() {
        // Shape every stringSite call site must have: an int and a long in, a String out.
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int p0, long p1) {
        // Same linking as stringSite0, using its own cell 2.
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        // Same linking as stringSite0, using its own cell 3.
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int p0, long p1) {
        // Same linking as stringSite0, using its own cell 4.
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int p0, long p1) {
        // Same linking as stringSite0, using its own cell 5.
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle handle1() {
        // Cell 6 caches the static handle of the type2 shape that bootstrapSite binds as each
        // site's first target.
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, MethodHandles.lookup().findStatic(AnvilScreen.class, "", type2()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(6, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type2() {
        // Lookup, call site, name and the packed call arguments in, an Object out, matching
        // resolveString.
        Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Caches one link result per index: either the linked value or the LinkageError met while
     * linking.
     */
    private static final class CallLinkage {
        /**
         * Seven cells: five for the stringSite sites and two for the handle0 and handle1 handles.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first result stored in a cell stays; a thread that loses the race returns
            // the winner's entry, so all threads share one site.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown again on each access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target has a different
                // type is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are; any other Throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least a lookup first and one more parameter; the
                // result is then cast through identity to the class in arguments[2].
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, replaced by the more specific error for
            // access, missing method or missing field.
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
            // The cause is the reflective exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
