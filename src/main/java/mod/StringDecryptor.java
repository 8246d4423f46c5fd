/*
 * Renders a sign block entity: it places the board standing or on a wall, binds the sign texture
 * or a break-stage texture, draws the board model and then draws each text line centred, wrapping
 * the line being edited in markers. Text constants the renderer needs are held as DES/CBC
 * ciphertext tables that the static initializer fills. decrypt turns one table slot into plaintext
 * on first use. The stringAt methods reach decrypt through call sites that LinkCell links lazily.
 * The initializer must finish before any render, because it sets encodedStrings, decodedStrings,
 * label and holder. Many branches test FlowState.current() and disabled8; with names null and
 * disabled8 false, the drawing path described below runs.
 */
package mod;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import render.GlState;
import client.TextureLocation;
import game.Block;
import game.TextComponent;
import __.BlockEntityRenderer;
import game.TileEntity;
import game.SignBlockEntity;
import client.SignModel;
import client.FontRenderer;
import client.TextSplitter;
import __.TextColors;
import game.Blocks;
import __.Util;

/**
 * render casts its TileEntity to SignBlockEntity and passes it to renderTile, so only sign
 * entities may be handed to this renderer.
 */
public final class StringDecryptor extends BlockEntityRenderer {
    /**
     * Texture bound for the board when no break stage applies; assigned at the end of the static
     * initializer.
     */
    private transient static TextureLocation holder;

    /**
     * When true, many steps throw a NullPointerException through throw null; nothing in this class
     * assigns it, so it keeps the default false unless other code sets it.
     */
    public static transient boolean disabled8;

    /**
     * Computed once at class initialization from Bootstrap2.combine and update; each method XORs
     * it with its own constant to get the key it uses.
     */
    private  static transient long key = Bootstrap2.combine(0xed3b1c41d88611a2L ^ 0xec1909f9fe476fe6L,
                    0x91f52d293d7228d9L ^ 0x58e2aefffb66d5f3L, MethodHandles.lookup().lookupClass())
            .update(0x6319b383af680201L ^ 0x6319b3f53b6a3e46L);

    private transient static String label;

    /**
     * Board model; its stick part is shown for standing signs and hidden for wall signs.
     */
    private transient SignModel renderer = new SignModel();

    /**
     * Maps a thread id to an array of Cipher, SecretKeyFactory and IvParameterSpec, created on
     * that thread's first decrypt call.
     */
    private transient static Map threadCache;
    /**
     * Plaintext per slot, null until decrypt fills that slot; allocated with the same length, 4,
     * as encodedStrings.
     */
    private transient static String[] decodedStrings;
    /**
     * Ciphertext per slot, held as ISO-8859-1 strings so that each char maps back to one byte.
     */
    private transient static String[] encodedStrings;

    static {
        try {
            // Initializer-local key; its eight bytes become the DES key for the tables.
            long thisKey = key ^ (0x3e58e5c861a6dde1L ^ 0x3e58b032e63dd543L);
            threadCache = new HashMap<>(13);

            // Opmode 2 is Cipher.DECRYPT_MODE.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int opMode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The key bytes are taken most significant first: for b = 1, thisKey << 8 >>> 56
            // yields bits 55 to 48, and for b = 7 it yields the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (thisKey >>> 56);
            int b = 1;
            while (b < 8) {
                keyBytes[b] = (byte) (thisKey << b * 8 >>> 56);
                b++;
                if (disabled8) throw null;
            }
            cipher.init(opMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Collects the decrypted chunks from both tables in order; it becomes encodedStrings.
            String[] strings = new String[4];
            int curChar = 0;
            String input = "";
            int len = input.length();
            // count is the length of the first chunk; after each chunk, the char at the new index
            // holds the length of the next chunk.
            int count = 16;
            int index = -1;
            // Two encrypted chunk tables are read in turn; the second pass finishes the setup.
            outer: while (true) {
                // index starts at -1 so that this increment puts the first chunk at offset 0 and
                // later increments step past each length char.
                index++;
                String part = input.substring(index, index + count);
                // pass -1 sends results to the default branch, which handles the first table; pass
                // 0 marks the second table.
                int pass = -1;
                if (disabled8) throw null;
                do {
                    // Each chunk is decrypted as ISO-8859-1 bytes, decoded by bytesToString and
                    // interned.
                    String result = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            strings[curChar++] = result;
                            // If more input remains, index now sits on a length char; reading it
                            // sets count and the loop continues from the next char.
                            if ((index += count) < len) {
                                count = input.charAt(index);
                                if (disabled8) throw null;
                                break;
                            }
                            // Both tables are published before label and holder are resolved,
                            // because stringAt0 and stringAt1 end up reading encodedStrings
                            // through decrypt.
                            encodedStrings = strings;
                            decodedStrings = new String[4];
                            label = stringAt0(-1248774186 ^ -1248765998,
                                    0x3fb331c11cae7270L ^ 0x710716c7179c134eL ^ thisKey);
                            if (disabled8) throw null;
                            holder = new TextureLocation(stringAt1(-1273731215 ^ -1273748607,
                                    0x3040b52019b19dd2L ^ 0x6fa69f676888581bL ^ thisKey));
                            break outer;
                        default:
                            strings[curChar++] = result;
                            if ((index += count) < len) {
                                count = input.charAt(index);
                                if (disabled8) throw null;
                                continue outer;
                            }
                            // The first table is exhausted, so reading switches to the second:
                            // input, len, count and index are reset and the do-while reads its
                            // first chunk with pass 0.
                            input = "";
                            len = input.length();
                            count = 56;
                            index = -1;
                            break;
                    }
                    index++;
                    part = input.substring(index, index + count);
                    pass = 0;
                } while (!disabled8);
                throw null;
            }
        } catch (Throwable t) {
            // rethrow throws the caught throwable unchecked, so the original exception leaves the
            // initializer rather than a wrapper built here.
            throw rethrow(t);
        }
    }

    // Decrypts a string slot once, using a DES cipher cached per thread.
    private static strictfp String decrypt(int index, long key) {
        try {
            // The slot number arrives masked. XOR with the low 15 bits of key and a fixed value
            // recovers it, so each index has to come paired with its matching key.
            index ^= ((int) (key & 0x7FFFL)) ^ 25570;
            // Each slot is decrypted at most once per successful fill; later calls return the
            // cached plaintext.
            if (decodedStrings[index] == null) {
                Object data[];
                cached: {
                    try {
                        // Cipher objects hold per-operation state, so each thread gets its own
                        // set, keyed by thread id.
                        Long curThread = Thread.currentThread().getId();
                        data = (Object[]) threadCache.get(curThread);
                        if (data != null) {
                            break cached;
                        }
                        data = new Object[3];
                        data[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        data[1] = SecretKeyFactory.getInstance("DES");
                        data[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(curThread, data);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment2566", e);
                    }
                    if (disabled8) throw null;
                }
                // Same most-significant-first byte extraction as in the static initializer,
                // applied to the per-call key.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                int b = 1;
                while (b < 8) {
                    keyBytes[b] = (byte) (key << b * 8 >>> 56);
                    b++;
                    if (disabled8) throw null;
                }
                SecretKey desKey = ((SecretKeyFactory) data[1]).generateSecret(new DESKeySpec(keyBytes));
                ((Cipher) data[0]).init(2, desKey, (IvParameterSpec) data[2]);
                byte[] decodedBytes = encodedStrings[index].getBytes("ISO-8859-1");
                decodedStrings[index] = bytesToString(((Cipher) data[0]).doFinal(decodedBytes));
            }
            return decodedStrings[index];
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }
    /**
     * Returns its argument unchanged; the catch blocks in renderTile use it to rethrow
     * FlowException as it is.
     */
    private static strictfp FlowException identity(FlowException t) {
        return t;
    }
    /**
     * Decodes UTF-8-style bytes. A value under 192 becomes one char, so bytes 128 to 191 pass
     * through as-is. A value from 192 to 223 combines with the next byte: for example, 0xC3 0xA9
     * gives (3 << 6) | 0x29 = 0xE9. A higher value combines with the next two bytes if two remain;
     * otherwise it is dropped. offset never exceeds the input length.
     */
    private static strictfp String bytesToString(byte[] input) {
        int offset = 0;
        char str[] = new char[input.length];
        for (int i = 0; i < str.length; i++) {
            int c = input[i] & 255;
            if (c < 192) {
                str[offset++] = (char) c;
                if (disabled8) throw null;
            } else if (c < 224) {
                c = ((char) (c & 31) << 6);
                char c2 = (char) (input[++i] & 63);
                str[offset++] = ((char) (c | c2));
                if (disabled8) throw null;
            } else if (i < str.length - 2) {
                c = ((char) (c & 15) << 12);
                int c2 = ((char) (input[++i] & 63) << 6);
                char c3 = (char) (input[++i] & 63);
                str[offset++] = ((char) (c | c2 | c3));
            }
            if (disabled8) throw null;
        }
        return new String(str, 0, offset);
    }
    public strictfp void renderTile(final SignBlockEntity tile, final double x, final double y, final double z, final float f, final int stage) {
        // Per-method key; XORed into the nonces passed to stringAt3 and stringAt2 for the
        // edit-line markers.
        long thisKey = key ^ (0xea7cff4ad5fc6415L ^ 0xea7cad753cb024eeL);
        // When non-null, most labelled breaks below take their alternate branch.
        String[] names = FlowState.current();
        Block face = tile.getBlock();
        GlState.pushMatrix();
        // Scale of two thirds applied to the board; the text scale and offsets are also multiplied
        // by it.
        final float scale = 0.6666667f;
        placed: {
            wall: {
                rotated: {
                    try {
                        // A standing sign, one whose block is Blocks.standingBlock, is moved to
                        // the block centre and raised by 0.75 times scale. Any other block takes
                        // the wall branch.
                        if (names != null) break rotated;
                        if (face != Blocks.standingBlock) break wall;
                    } catch (FlowException t) {
                        throw identity(t);
                    }
                    try {
                        if (disabled8) throw null;
                        GlState.translate((float) x + 0.5f, (float) y + 0.75f * scale, (float) z + 0.5f);
                    } catch (FlowException t) {
                        throw identity(t);
                    }
                    if (disabled8) throw null;
                }
                // The rotation comes from metadata in sixteenths of a turn: meta 4 gives 4 * 360 /
                // 16.0f = 90, so the sign turns -90 degrees about Y.
                GlState.rotate(-(tile.getMeta() * 360 / 16.0f), 0.0f, 1.0f, 0.0f);
                this.renderer.stick.visible = true;
                // With names null, the standing path skips the wall placement below.
                if (names == null) break placed;
            }
            // Wall variant: the facing comes from the metadata.
            int meta = tile.getMeta();
            // meta is compared with 2, 4 and 5 in turn: 2 gives 180 degrees, 4 gives 90 and 5
            // gives -90. Any other value leaves angle at 0.
            float angle = 0.0f;
            int value;
            int expected;
            afterTwo: {
                notTwo: {
                    try {
                        value = meta;
                        expected = 2;
                        if (names != null) break afterTwo;
                        if (value != expected) break notTwo;
                    } catch (FlowException t) {
                        throw identity(t);
                    }
                    if (disabled8) throw null;
                    angle = 180.0f;
                }
                value = meta;
                expected = 4;
            }
            afterFour: {
                notFour: {
                    try {
                        if (names != null) break afterFour;
                        if (value != expected) break notFour;
                    } catch (FlowException t) {
                        throw identity(t);
                    }
                    if (disabled8) throw null;
                    angle = 90.0f;
                }
                value = meta;
                expected = 5;
            }
            if (value == expected) {
                angle = -90.0f;
            }
            // After moving to the block centre and rotating, the board is shifted down by 0.3125
            // and back by 0.4375 so it lies against the wall, and the stick is hidden.
            GlState.translate((float) x + 0.5f, (float) y + 0.75f * scale, (float) z + 0.5f);
            GlState.rotate(-angle, 0.0f, 1.0f, 0.0f);
            GlState.translate(0.0f, -0.3125f, -0.4375f);
            this.renderer.stick.visible = false;
        }
        // For stage 0 or above, the break texture for that stage is bound. Its texture matrix
        // (5890, GL_TEXTURE) is pushed, scaled 4 by 2 and offset, and then modelview (5888) is
        // made current again. A negative stage binds holder instead.
        bound: {
            defaultTexture: {
                int mode;
                modeReady: {
                    try {
                        mode = stage;
                        if (names != null) break modeReady;
                        if (mode < 0) break defaultTexture;
                    } catch (FlowException t) {
                        throw identity(t);
                    }
                    try {
                        if (disabled8) throw null;
                        bindTexture(destroyTextures[stage]);
                        GlState.matrixMode(5890);
                        GlState.pushMatrix();
                        GlState.scale(4.0f, 2.0f, 1.0f);
                        GlState.translate(0.0625f, 0.0625f, 0.0625f);
                        mode = 5888;
                    } catch (FlowException t) {
                        throw identity(t);
                    }
                    if (disabled8) throw null;
                }
                try {
                    GlState.matrixMode(mode);
                    if (names == null) break bound;
                } catch (FlowException t) {
                    throw identity(t);
                }
            }
            try {
                bindTexture(holder);
            } catch (FlowException t) {
                throw identity(t);
            }
            if (disabled8) throw null;
        }

        // The board is drawn inside its own push/pop with Y and Z flipped, so the text transform
        // that follows starts from the sign's frame, not from the model's scale.
        GlState.enableRescaleNormal();
        GlState.pushMatrix();
        GlState.scale(scale, -scale, -scale);
        this.renderer.renderModel();
        GlState.popMatrix();

        FontRenderer fontRenderer = getTextRenderer();
        // The text scale is 1/64 of scale. The text is moved up and 0.07 * scale forward so it
        // sits on the board face. The normal points toward -Z, and depth writes are turned off
        // while the text draws.
        float textScale = 0.015625f * scale;
        GlState.translate(0.0f, 0.5f * scale, 0.07f * scale);
        GlState.scale(textScale, -textScale, textScale);
        GL11.glNormal3f(0.0f, 0.0f, -1.0f * textScale);
        GlState.depthMask(false);
        // Text colour starts at 0 and passes through TextColors.adjust only when
        // Util.isCustomColors reports true.
        int color = 0;
        int check;
        colored: {
            plainColor: {
                try {
                    check = Util.isCustomColors() ? 1 : 0;
                    if (names != null) break colored;
                    if (check == 0) break plainColor;
                } catch (FlowException t) {
                    throw identity(t);
                }
                if (disabled8) throw null;
                color = TextColors.adjust(color);
            }
            // check is reused for stage: the lines are drawn only when stage is negative, so no
            // text is drawn while a break stage is rendered.
            check = stage;
        }
        restored: {
            linesDrawn: {
                try {
                    if (names != null) break restored;
                    if (check >= 0) break linesDrawn;
                } catch (FlowException t) {
                    throw identity(t);
                }
                if (disabled8) throw null;
                // The bounded flag makes the loop alternate between a bounds test and one line's
                // body, stepping lineIndex from 0 to tile.lines.length - 1.
                int lineIndex = 0;
                int bounded;
                try {
                    bounded = names == null ? 1 : 0;
                } catch (FlowException t) {
                    throw identity(t);
                }
                while (true) {
                    if (bounded != 0) {
                        if (lineIndex >= tile.lines.length) break linesDrawn;
                        bounded = 0;
                    } else {
                        drawn: {
                            TextComponent component;
                            fetched: {
                                try {
                                    component = tile.lines[lineIndex];
                                    if (names != null) break fetched;
                                } catch (FlowException t) {
                                    throw identity(t);
                                }
                                if (disabled8) throw null;
                                try {
                                    // A null line draws nothing, but lineIndex still advances, so
                                    // the following lines keep their vertical positions.
                                    if (component == null) break drawn;
                                    component = tile.lines[lineIndex];
                                } catch (FlowException t) {
                                    throw identity(t);
                                }
                                if (disabled8) throw null;
                            }
                            // The line is wrapped to width 90 and only the first wrapped piece is
                            // drawn; an empty result draws an empty string.
                            List parts = TextSplitter.splitText(component, 90, fontRenderer, false, true);
                            String text;
                            textReady: {
                                Object first;
                                firstReady: {
                                    try {
                                        first = parts;
                                        if (names != null) break firstReady;
                                        if (((List) first).size() <= 0) {
                                            text = "";
                                            break textReady;
                                        }
                                    } catch (FlowException t) {
                                        throw identity(t);
                                    }
                                    try {
                                        if (disabled8) throw null;
                                        first = parts.get(0);
                                    } catch (FlowException t) {
                                        throw identity(t);
                                    }
                                    if (disabled8) throw null;
                                }
                                text = ((TextComponent) first).getFormattedText();
                                if (disabled8) throw null;
                            }
                            String line = text;
                            marked: {
                                try {
                                    int current = lineIndex;
                                    if (names != null) break drawn;
                                    // Only the line whose index equals tile.editLine gets the
                                    // prefix and suffix from stringAt3 and stringAt2.
                                    if (current != tile.editLine) break marked;
                                } catch (FlowException t) {
                                    throw identity(t);
                                }
                                if (disabled8) throw null;
                                line = new StringBuilder(stringAt3(-1563733422 ^ -1563736949, 0xed8680bb69e76daL ^ 0x138c21ee19cba961L ^ thisKey)).append(line).append(stringAt2(1102575655 ^ 1102548652, 0x12336f2b1eefc167L ^ 0x2c34ec9f9aa77e8dL ^ thisKey)).toString();
                            }
                            // x is centred by minus half the width. y is lineIndex * 10 -
                            // lines.length * 5: with 4 lines, the rows sit at -20, -10, 0 and 10.
                            fontRenderer.drawString(line, -fontRenderer.getStringWidth(line) / 2, lineIndex * 10 - tile.lines.length * 5, color);
                        }
                        lineIndex++;
                        bounded = 1;
                    }
                }
            }
            // Runs for every stage: it restores depth writes and white colour, and pops the matrix
            // pushed at the start of renderTile.
            GlState.depthMask(true);
            GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
            GlState.popMatrix();
            check = stage;
        }
        modeSet: {
            try {
                if (names != null) break modeSet;
                // A negative stage returns with modelview already current. Otherwise the texture
                // matrix pushed for the break stage is popped and modelview (5888) is restored.
                if (check < 0) {
                    return;
                }
            } catch (FlowException t) {
                throw identity(t);
            }
            try {
                if (disabled8) throw null;
                GlState.matrixMode(5890);
                GlState.popMatrix();
                check = 5888;
            } catch (FlowException t) {
                throw identity(t);
            }
            if (disabled8) throw null;
        }
        GlState.matrixMode(check);
    }
    /**
     * The call site's target collects all call arguments into an Object[] and calls the handle
     * from stringBootstrapHandle, with caller, site and name bound in front. explicitCastArguments
     * fits that target to the site's type.
     */
    private static CallSite bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle fallback = stringBootstrapHandle()
                    .asCollector(Object[].class, type.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(
                    MethodHandles.insertArguments(
                            fallback,
                            0,
                            new Object[]{caller, site, name}
                    ),
                    type
            )
            );
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment2566 : " + name + " : " + type.toString(), e);
        }
        if (disabled8) throw null;
        return site;
    }
    // First call decrypts the string, then the call site is relinked to a constant.
    private static Object bootstrapString(MethodHandles.Lookup caller, MutableCallSite site, String name, Object[] args) {
        // args[0] must be the Integer slot key and args[1] the Long key, matching stringType.
        String value = decrypt(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle constant = MethodHandles.constant(String.class, value);
        // dropArguments keeps the (int, long) signature, so later calls through the same site
        // return the constant without calling decrypt.
        site.setTarget(MethodHandles.dropArguments(constant, 0, int.class, long.class));
        return value;
    }
    @Override
    public  strictfp void render(final TileEntity var1, final double var2, final double var4, final double var6, final float var8, final int var9) {
        // A TileEntity that is not a SignBlockEntity fails here with ClassCastException.
        this.renderTile((SignBlockEntity) var1, var2, var4, var6, var8, var9);
    }

    /**
     * The cast to T is erased, so any throwable leaves unchecked; the RuntimeException return type
     * lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds a call site linked on the first call by invoking bootstrapHandle with a lookup,
     * a name and stringType. A LinkageError from linking is stored instead, and get rethrows it on
     * every later call.
     */
    private static String stringAt0(int stringKey, long nonce) {
        LinkCell site = LinkCell.cells.get(0);
        if (site == null) {
            try {
                site = LinkCell.keep(0, LinkCell.site(bootstrapHandle()
                    , MethodHandles.lookup(), "", stringType())
                    , null);
            } catch (LinkageError error) {
                site = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; LinkCell.site checks that the
            // target has it.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringKey, nonce);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of type bootstrapType. A reflective failure is
     * turned into a LinkageError by failure and kept, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell site = LinkCell.cells.get(1);
        if (site == null) {
            try {
                site = LinkCell.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failed) {
                site = LinkCell.keep(1, null, LinkCell.failure(failed));
            } catch (LinkageError error) {
                site = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * Lookup, name and type in, CallSite out: the usual shape for an invokedynamic bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Signature of every stringAt call site: slot key and key in, String out.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as stringAt0, using cell 2.
     */
    private static String stringAt1(int stringKey, long nonce) {
        LinkCell site = LinkCell.cells.get(2);
        if (site == null) {
            try {
                site = LinkCell.keep(2, LinkCell.site(bootstrapHandle()
                    , MethodHandles.lookup(), "", stringType())
                    , null);
            } catch (LinkageError error) {
                site = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringKey, nonce);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Same linking and invocation as stringAt0, using cell 3.
     */
    private static String stringAt2(int stringKey, long nonce) {
        LinkCell site = LinkCell.cells.get(3);
        if (site == null) {
            try {
                site = LinkCell.keep(3, LinkCell.site(bootstrapHandle()
                    , MethodHandles.lookup(), "", stringType())
                    , null);
            } catch (LinkageError error) {
                site = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringKey, nonce);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Same linking and invocation as stringAt0, using cell 4.
     */
    private static String stringAt3(int stringKey, long nonce) {
        LinkCell site = LinkCell.cells.get(4);
        if (site == null) {
            try {
                site = LinkCell.keep(4, LinkCell.site(bootstrapHandle()
                    , MethodHandles.lookup(), "", stringType())
                    , null);
            } catch (LinkageError error) {
                site = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(stringKey, nonce);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Cell 5 caches the handle that bootstrap puts behind every new call site; failures are kept
     * as in bootstrapHandle.
     */
    private static MethodHandle stringBootstrapHandle() {
        LinkCell site = LinkCell.cells.get(5);
        if (site == null) {
            try {
                site = LinkCell.keep(5, MethodHandles.lookup().findStatic(StringDecryptor.class, "", stringBootstrapType()), null);
            } catch (ReflectiveOperationException failed) {
                site = LinkCell.keep(5, null, LinkCell.failure(failed));
            } catch (LinkageError error) {
                site = LinkCell.keep(5, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * Matches bootstrapString's parameters: caller, site, name and the collected call arguments.
     */
    private static MethodType stringBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    // Lazily linked values, one slot per call site or handle; a failed link is kept and rethrown.
    private static final class LinkCell {
        /**
         * Six slots: 0, 2, 3 and 4 hold call sites, while 1 and 5 hold method handles.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(6);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so the first writer wins and racing
         * threads all get back the same stored cell.
         */
        static LinkCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        /**
         * A cell that recorded a link failure throws that error on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type passed to the bootstrap. The result must be a
         * CallSite whose target type equals args[2]. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle fallback, Object... args) {
            try {
                Object linked = fallback.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first of type Lookup. Its result
         * goes through MethodHandles.identity for the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle fallback, Object... args) {
            try {
                if (fallback.type().parameterCount() < 2 || fallback.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(fallback.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * A LinkageError found as the cause is returned directly. Otherwise IllegalAccessException
         * maps to IllegalAccessError, NoSuchMethodException to NoSuchMethodError and
         * NoSuchFieldException to NoSuchFieldError. Anything else becomes
         * IncompatibleClassChangeError, with the original cause chained.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError hostile = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                hostile = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                hostile = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                hostile = new NoSuchFieldError(cause.getMessage());
            }
            hostile.initCause(cause.getCause() == null ? cause : cause.getCause());
            return hostile;
        }

        /**
         * Same unchecked rethrow as rethrow: a call site's target can throw anything, and this
         * lets it escape without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
