/*
 * Draws, during 3D rendering, the predicted flight path of a held bow, snowball, ender pearl,
 * splash potion or SoundTrigger item as a line strip, stepping position, drag and gravity until
 * the path meets something or drops to height zero, then outlines a hit block. The mode setting
 * picks a fixed RGB colour, a rainbow or a cycling colour, and the length setting feeds both
 * animated colours. Setting names and labels come from a DES-encrypted table that the static
 * initializer fills. Each encodedString method owns a call site that decodes its entry once
 * through strDecryptor and then returns the cached string.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Color;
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
import mod.core.RenderUtil;
import mod.core.Module;
import mod.core.Setting;
import mod.core.NumberSetting;
import mod.core.ModeSetting;
import mod.core.Event;
import mod.core.Render3DEvent;
import game.ItemStack;
import mod.core.ColorUtil;
import game.BowItem;
import game.SnowballItem;
import client.SoundTrigger;
import game.EnderPearlItem;

public final class TrailRenderer extends Module {
    /**
     * Lazily filled plaintext cache with the same indexes as encryptedStrings; a null slot means
     * strDecryptor has not decoded that entry yet.
     */
    private static transient String[] decodedStrings;
    /**
     * Entries cut from the packed blocks in the static initializer, kept as ISO-8859-1 text so
     * each char turns back into exactly one byte before the second decryption.
     */
    private static transient String[] encryptedStrings;
    /**
     * Colour mode; render compares it against three decoded labels to choose how color is
     * computed.
     */
    public transient ModeSetting labels;
    /**
     * Passed, truncated to int, as the second argument to both ColorUtil.rainbow and
     * ColorUtil.cycle.
     */
    public transient NumberSetting lengthSetting;
    /**
     * Red, green and blue for the fixed-colour mode, each 1 to 255; render truncates them to int
     * before building a Color.
     */
    public transient NumberSetting redSetting;
    public transient NumberSetting greenSetting;
    public transient NumberSetting blueSetting;
    /**
     * True while the held item is a bow; it selects full speed, charge-based power and the
     * stronger gravity in render.
     */
    private transient boolean flipped;
    /**
     * Colour of the trail and hit box, reassigned in render only when a mode label matches, so
     * otherwise the previous value is reused.
     */
    transient Color color;
    /**
     * Class-wide base value: each method derives its own key from it by XOR with a constant, and
     * the static initializer derives its DES seed from it. Being a static field declared above the
     * static block, it is set before that block reads it.
     */
    private static transient long key18 = Bootstrap2.combine(0x47a29efc9aed7c7aL ^ 0xea948c379e8d4b10L,
            0xe43f260abe107f83L ^ 0x25ed0e867842c039L, MethodHandles.lookup().lookupClass())
            .update(0xa070c274fd969fe3L ^ 0xa070bb8f4e5689adL);

    static {
        try {
            // One Cipher, key factory and IV per thread id, filled on demand by strDecryptor.
            threadCache = new HashMap<>(13);
            long seed = key18 ^ (0x9c02d769960bfecaL ^ 0x9c02a2501ed6ac22L);
            // DES in CBC mode with PKCS#5 padding and the zero IV set below; strDecryptor uses the
            // same scheme with per-call keys.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Splits seed into its eight bytes, most significant first: shifting left by j*8 and
            // then unsigned right by 56 isolates byte j, so seed 0x0102030405060708 gives key
            // bytes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (seed << j * 8 >>> 56);
                // When tamperFlag is set, this check and each like it throws a
                // NullPointerException through throw null and stops the work in progress.
                if (TrailRenderer.tamperFlag) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Twelve slots, matching decodedStrings; count is the next free slot across both
            // blocks.
            String[] strings = new String[12];
            int count = 0;
            // Two packed blocks; every entry after the first of a block is preceded by a char holding its length
            String packed = "";
            int packedLength = "".length();
            int chunkLength = 24;
            // Starts at -1 because each pass first increments offset: on the first pass that gives
            // 0, on later passes it skips the length char in front of the next entry.
            int offset = -1;
            boolean secondBlock = false;
            while (true) {
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                if (TrailRenderer.tamperFlag) {
                    throw null;
                }
                // The decrypted chunk is itself ciphertext, which strDecryptor decrypts a second
                // time with a key it builds from its long argument.
                strings[count++] = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                // Moves past the chunk; if text remains, the char found there is taken as the next
                // chunk's length, so a char of value 16 makes the next chunk 16 chars long.
                if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                // After the second block the table is published and an empty cache of the same
                // size is created; after the first block the cursor is reset for the second.
                if (secondBlock) {
                    encryptedStrings = strings;
                    decodedStrings = new String[12];
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = 24;
                offset = -1;
                secondBlock = true;
            }
        } catch (Throwable thrown) {
            // Propagates the throwable unchanged out of the initializer; the JVM wraps any
            // non-Error in ExceptionInInitializerError and the class fails to initialise.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decides whether the held stack gets a trail: true for bow, snowball, SoundTrigger and ender
     * pearl items, and for anything isMarked accepts, tested in that order with the first match
     * winning. False makes render return before drawing; render rejects a null stack before
     * calling here.
     */
    private strictfp boolean isBlocked(final ItemStack stack) {
        final long key = TrailRenderer.key18 ^ (0x855afa54f6370673L ^ 0x855abead8b9fa481L);
        try {
            if (stack.getItem() instanceof BowItem) {
                return true;
            }
            if (stack.getItem() instanceof SnowballItem) {
                return true;
            }
            if (tamperFlag) {
                throw null;
            }
            if (stack.getItem() instanceof SoundTrigger) {
                return true;
            }
            if (tamperFlag) {
                throw null;
            }
            if (stack.getItem() instanceof EnderPearlItem) {
                return true;
            }
            if (tamperFlag) {
                throw null;
            }
            if (this.isMarked(stack)) {
                return true;
            }
            if (tamperFlag) {
                throw null;
            }
            return false;
        } catch (FlowException ex) {
            throw passThrough(ex);
        }
    }

    /**
     * When true, the many checks on it throw a NullPointerException via throw null instead of
     * continuing.
     */
    public static transient boolean tamperFlag;
    /**
     * Keyed by boxed thread id; each value is an Object[3] of Cipher, SecretKeyFactory and
     * IvParameterSpec, built on that thread's first decode.
     */
    private static transient Map threadCache;

    /**
     * Registers the module with a decoded name, the value 24 and the RENDER category, then builds
     * the five settings from decoded labels.
     */
    public TrailRenderer() {
        super(encodedString0(2019192794 ^ 2019172846,
                0x34e3c200446e317fL ^ 0x13e0c825a829665dL ^ (key18 ^ (0xd2a94c05d3dc6ccbL ^ 0xd2a95c0d857dea35L))),
                24, Module.Category.RENDER);
        // The same value mixed into the seed of the super call; each encodedString call XORs it
        // with two constants to form the seed for its entry.
        final long key = key18 ^ (0xd2a94c05d3dc6ccbL ^ 0xd2a95c0d857dea35L);
        final String name = encodedString1(-1764444642 ^ -1764435663, 0xe02302bdda12d417L ^ 0xe3bd1ecb6cd1a225L ^ key);
        final String defaultMode = encodedString2(-2091350292 ^ -2091338239, 0x16bf75b4b5539ce4L ^ 0x68cd4b4640bb516L ^ key);
        // Three selectable mode labels; render compares the mode against labels from its own three
        // lookups.
        final String[] modes = new String[3];
        modes[0] = encodedString3(228978615 ^ 228953700, 0x2513c582a84b3a32L ^ 0x736a111caef9c2f4L ^ key);
        modes[1] = encodedString4(-96751381 ^ -96731427, 0xf01d406f5fcaff8dL ^ 0xa13b4c45c864a8a2L ^ key);
        modes[2] = encodedString5(1574804450 ^ 1574803037, 0xd40761705a6d5b60L ^ 0xc9e9a6b3dd7bcfc3L ^ key);
        this.labels = new ModeSetting(name, defaultMode, modes);
        // Length defaults to 30 within 1 to 100; the colour components default to 1 within 1 to
        // 255, so the fixed colour starts almost black.
        this.lengthSetting = new NumberSetting(encodedString6(539838932 ^ 539845201, 0xda3a72cde385c3f1L ^ 0x89ccb9fbc04af163L ^ key), 30.0, 1.0, 100.0, 1.0);
        this.redSetting = new NumberSetting(encodedString7(-930037897 ^ -930037186, 0x6627f093782dd34fL ^ 0x3d8418d9afa7b712L ^ key), 1.0, 1.0, 255.0, 1.0);
        this.greenSetting = new NumberSetting(encodedString8(311893806 ^ 311899493, 0x438648fe5b0a68c2L ^ 0x72e4242358d4db93L ^ key), 1.0, 1.0, 255.0, 1.0);
        this.blueSetting = new NumberSetting(encodedString9(144789888 ^ 144795996, 0xbc6728d1b4e23dbcL ^ 0xd6692296e9ea9c78L ^ key), 1.0, 1.0, 255.0, 1.0);
        // All five settings are registered together in one array.
        this.addSettings(new Setting[]{this.labels, this.lengthSetting, this.redSetting, this.greenSetting, this.blueSetting});
    }

    /**
     * True only when the stack is a potion and PotionItem.isSplash accepts the metadata of
     * mc.player's held item, not of stack; render passes the held stack, so the two agree there. A
     * true result lifts the throw by 20 degrees and selects gravity 0.05 in render.
     */
    private strictfp boolean isMarked(final ItemStack stack) {
        final long key = TrailRenderer.key18 ^ (0x9882262bae8fda12L ^ 0x9882223d78802181L);
        try {
            if (stack.getItem() instanceof PotionItem) {
                if (PotionItem.isSplash(mc.player.getHeldItem().getMetadata())) {
                    if (tamperFlag) {
                        throw null;
                    }
                    return true;
                }
                return false;
            }
            return false;
        } catch (FlowException ex) {
            throw passThrough(ex);
        }
    }

    @Override
    public strictfp void render(final Event event) {
        final long key = TrailRenderer.key18 ^ (0x43d3bbbffef38e76L ^ 0x43d3f92bf29f71d2L);
        try {
            // Read once, so every branch in this call sees the same state.
            final boolean guarded = FlowState.current() != null;
            // b is reused: first for the event type, then for each mode comparison in turn.
            boolean b = event instanceof Render3DEvent;
            if (!guarded) {
                if (!b) {
                    return;
                }
                // Each comparison overwrites b, so only the third one decides whether the cycling
                // colour below is applied.
                b = this.labels.is(encodedString10(59183038 ^ 59201743, 0x7624df1ad2d738eL ^ 0x7afcfcb3c8c44bbL ^ key));
                if (b) {
                    this.color = new Color((int) this.redSetting.getValue(), (int) this.greenSetting.getValue(), (int) this.blueSetting.getValue());
                }
                b = this.labels.is(encodedString11(-627655974 ^ -627641108, 0xcc53c6367b37f5a5L ^ 0x9d759880b654dbd0L ^ key));
                if (b) {
                    // Rainbow colour from the fixed arguments 100, 0.5, 1.0 and 0.8 plus the
                    // length setting.
                    this.color = ColorUtil.rainbow(100, (int) this.lengthSetting.getValue(), 0.5F, 1.0F, 0.8F);
                }
                b = this.labels.is(encodedString12(1769333591 ^ 1769338928, 0x188a9469fa498c7dL ^ 0x986b82ccbad775bL ^ key));
            }
            if (b) {
                this.color = ColorUtil.cycle(100, (int) this.lengthSetting.getValue());
            }
            // Null means an empty hand, and nothing is drawn.
            final ItemStack held = mc.player.getHeldItem();
            if (held == null) {
                return;
            }
            if (!guarded && !this.isBlocked(held)) {
                return;
            }
            // Bows use full speed and charge-based power; every other accepted item uses scale 0.4
            // and fixed velocity 0.5.
            this.flipped = held.getItem() instanceof BowItem;
            final double yaw = mc.player.rotationYaw;
            final double pitch = mc.player.rotationPitch;
            // The start point is the camera's render position moved 0.16 blocks along (cos yaw,
            // sin yaw), which is perpendicular to the view direction, and raised to eye height;
            // the literal is 0.16f widened to double.
            double posX = mc.getRenderManager().renderPosX - Math.cos(Math.toRadians(yaw)) * 0.1599999964237213;
            double posY = mc.getRenderManager().renderPosY + mc.player.getEyeHeight();
            double posZ = mc.getRenderManager().renderPosZ - Math.sin(Math.toRadians(yaw)) * 0.1599999964237213;
            // Direction from yaw and pitch in degrees: X = -sin(yaw)cos(pitch), Z =
            // cos(yaw)cos(pitch), Y from -sin(pitch); yaw 0 and pitch 0 give (0, 0, 1).
            double motionX = -Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
            if (!guarded) {
                motionX *= this.flipped ? 1.0 : 0.4;
            }
            // 1 when isMarked accepts the item, 0 otherwise; the unguarded path then widens it to
            // the angle below.
            int pitchOffset = this.isMarked(held) ? 1 : 0;
            if (!guarded) {
                // splash potions are thrown 20 degrees higher
                pitchOffset = pitchOffset == 0 ? 0 : 20;
            }
            double motionY;
            if (guarded) {
                motionY = pitch * pitchOffset;
            } else {
                // Because Y is -sin(pitch - offset), subtracting the offset raises the throw:
                // pitch 0 with offset 20 gives -sin(-20°) ≈ 0.342 before the 0.4 scale.
                motionY = -Math.sin(Math.toRadians(pitch - pitchOffset)) * (this.flipped ? 1.0 : 0.4);
            }
            double motionZ = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
            if (!guarded) {
                motionZ *= this.flipped ? 1.0 : 0.4;
            }
            // Ticks the item has been in use; only bows turn it into power, other items ignore it.
            double power = mc.player.getItemInUseDuration();
            if (this.flipped) {
                if (guarded) {
                    power = 1.0;
                } else {
                    // Divides by 20 and applies (p² + 2p) / 3: 10 ticks give p = 0.5 and power
                    // 0.4167, 20 ticks give exactly 1, and longer draws are clamped to 1. One or
                    // two ticks give about 0.034 and 0.07, below 0.1, so no trail appears until
                    // the third tick (0.1075).
                    power /= 20.0;
                    power = (power * power + power * 2.0) / 3.0;
                    if (power < 0.1) {
                        return;
                    }
                    if (power > 1.0) {
                        power = 1.0;
                    }
                }
            }
            // Normalising cancels the 0.4 scale and keeps only the direction; velocity then sets
            // the speed.
            final double length = Math.sqrt(motionX * motionX + motionY * motionY + motionZ * motionZ);
            motionX /= length;
            motionY /= length;
            if (guarded) {
                motionZ *= length * 3.0 * 3.0 * 3.0;
            } else {
                motionZ /= length;
                // Speed per step is velocity × 3: a fully drawn bow moves 3 blocks per step, every
                // other item 1.5.
                final double velocity = this.flipped ? power : 0.5;
                motionX *= velocity * 3.0;
                motionY *= velocity * 3.0;
                motionZ *= velocity * 3.0;
            }
            // hit keeps the first ray-trace result that is not a miss; it stays null if the path
            // falls to height zero first.
            boolean hitBlock = false;
            HitResult hit = null;
            // Alpha blending and line smoothing are enabled for a 1.5-pixel strip in the trail
            // colour and are switched off again once the strip ends.
            RenderUtil.resetState();
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glEnable(GL11.GL_LINE_SMOOTH);
            RenderUtil.beginLines();
            RenderUtil.setColor(this.color.getRGB());
            GL11.glLineWidth(1.5F);
            GL11.glBegin(GL11.GL_LINE_STRIP);
            if (tamperFlag) {
                throw null;
            }
            int capability;
            if (guarded) {
                capability = posY > 0.0 ? 1 : posY == 0.0 ? 0 : -1;
            } else {
                // Each pass traces the segment to the next position, advances, applies drag 0.99
                // to every axis and then gravity to Y, and emits a vertex. The loop ends after the
                // pass that finds a hit, so the last vertex lies at that segment's end, or once Y
                // is at or below 0.
                while (!hitBlock && posY > 0.0) {
                    final HitResult result = mc.world.rayTraceBlocks(new Vec3(posX, posY, posZ),
                            new Vec3(posX + motionX, posY + motionY, posZ + motionZ), false, true, false);
                    if (result != null && result.type != HitResult.Type.MISS) {
                        hit = result;
                        hitBlock = true;
                    }
                    posX += motionX;
                    posY += motionY;
                    posZ += motionZ;
                    motionX *= 0.99;
                    motionY *= 0.99;
                    motionZ *= 0.99;
                    // Bows and splash potions fall 0.05 per step; snowballs, ender pearls and
                    // SoundTrigger items fall 0.03.
                    final double gravity = this.flipped || this.isMarked(held) ? 0.05 : 0.03;
                    motionY -= gravity;
                    // Subtracting the render position puts each vertex in camera-relative space,
                    // the same frame the start point came from.
                    GL11.glVertex3d(posX - mc.getRenderManager().renderPosX, posY - mc.getRenderManager().renderPosY, posZ - mc.getRenderManager().renderPosZ);
                }
                GL11.glEnd();
                RenderUtil.endLines();
                GL11.glDisable(GL11.GL_LINE_SMOOTH);
                // The unguarded path ends by disabling GL_BLEND through the shared glDisable call
                // after this branch.
                capability = GL11.GL_BLEND;
            }
            GL11.glDisable(capability);
            RenderUtil.resetState();
            // Only a trace that ended on a block gets an outline; misses and other result types
            // return here.
            if (!guarded) {
                if (hit == null) {
                    return;
                }
                if (hit.type != HitResult.Type.BLOCK) {
                    return;
                }
            }
            // Outlines the hit block in the trail colour.
            RenderUtil.drawBlockBox(hit.getBlockPos(), this.color.getRGB(), false);
        } catch (FlowException ex) {
            throw passThrough(ex);
        }
    }

    /**
     * Returns decoded entry n, decrypting it on first use and serving the cached copy afterwards.
     * The DES key is the eight bytes of l, most significant first, built as in the static
     * initializer, and the cipher objects come from the calling thread's entry in threadCache. Any
     * failure, including an index outside the table, is rethrown unchanged through sneakyThrow.
     */
    private static final strictfp String strDecryptor(final int i, final long l) {
        try {
            // Only the low 15 bits of l take part in the index; i = 93 with those bits zero gives
            // 93 ^ 92 = 1.
            final int n = i ^ (int) (l & 0x7FFFL) ^ 92;
            if (TrailRenderer.decodedStrings[n] == null) {
                Object[] value;
                try {
                    // Each thread gets its own Cipher because init and doFinal change the Cipher's
                    // state and must not interleave between threads.
                    final Long id = Thread.currentThread().getId();
                    value = (Object[]) TrailRenderer.threadCache.get(id);
                    if (value == null) {
                        value = new Object[3];
                        value[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        value[1] = SecretKeyFactory.getInstance("DES");
                        value[2] = new IvParameterSpec(new byte[8]);
                        TrailRenderer.threadCache.put(id, value);
                    }
                } catch (Exception obj) {
                    throw new RuntimeException(" /trolmoment1902", obj);
                }
                if (tamperFlag) {
                    throw null;
                }
                final byte[] key = new byte[8];
                key[0] = (byte) (l >>> 56);
                for (int j = 1; j < 8; ++j) {
                    key[j] = (byte) (l << j * 8 >>> 56);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(key);
                final SecretKey secretKey = ((SecretKeyFactory) value[1]).generateSecret(keySpec);
                ((Cipher) value[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) value[2]);
                final byte[] bytes = TrailRenderer.encryptedStrings[n].getBytes("ISO-8859-1");
                // Text goes through bytesToString before it is cached, so later calls return it
                // without decrypting.
                TrailRenderer.decodedStrings[n] = bytesToString(((Cipher) value[0]).doFinal(bytes));
            }
            return TrailRenderer.decodedStrings[n];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a mutable call site of type mt whose first target is the bootstrapHandle0 handle
     * with lookup, site and name bound in front and the call's own arguments gathered into an
     * Object[]. explicitCastArguments boxes the primitives and casts the Object result to mt's
     * return type. Because the site itself is bound in, the handle can replace the target, as
     * resolveString does.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup obj, final String str, final MethodType mt) {
        final MutableCallSite site = new MutableCallSite(mt);
        try {
            // asCollector packs all mt.parameterCount() arguments, two for an (int, long) site,
            // into the trailing array.
            final MethodHandle bootstrap = bootstrapHandle0().asCollector(Object[].class, mt.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrap, 0, obj, site, str), mt));
        } catch (Exception cause) {
            throw new RuntimeException(" /trolmoment1902" + " : " + str + " : " + mt.toString(), cause);
        }
        if (tamperFlag) {
            throw null;
        }
        return site;
    }

    /**
     * Returns its argument so callers can write throw passThrough(ex) and rethrow the
     * FlowException unchanged.
     */
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    /**
     * On a site's first call, decodes the string for the boxed int and long in args, then sets the
     * site's target to a constant handle that ignores both arguments. Later calls through the same
     * site return this string without decoding, whatever arguments they pass.
     */
    private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        final String value = strDecryptor(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        // Dropping an int and a long keeps the target type (int, long)String, which setTarget
        // requires to match the site's type.
        final Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        // later calls return the decoded string directly
        site.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return value;
    }

    /**
     * Turns bytes into chars with UTF-8-style rules. Bytes below 192 map directly, including 128
     * to 191; 192 to 223 start a two-byte char; 224 and above start a three-byte char only when
     * two more bytes follow, otherwise that byte is dropped. For C3 A9, (0x03 << 6) | 0x29 gives
     * 0xE9.
     */
    private static final strictfp String bytesToString(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        final char[] value = new char[length];
        for (int i = 0; i < length; ++i) {
            final int n = bytes[i] & 0xFF;
            if (n < 192) {
                value[count++] = (char) n;
                if (tamperFlag) {
                    throw null;
                }
            } else if (n < 224) {
                value[count++] = (char) (((n & 0x1F) << 6) | (bytes[++i] & 0x3F));
                if (tamperFlag) {
                    throw null;
                }
            } else if (i < length - 2) {
                value[count++] = (char) (((n & 0xF) << 12) | ((bytes[++i] & 0x3F) << 6) | (bytes[++i] & 0x3F));
            }
            if (tamperFlag) {
                throw null;
            }
        }
        // count can be below length because a multi-byte sequence yields one char.
        return new String(value, 0, count);
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves unchanged, checked or not,
     * with no throws clause at the caller; the RuntimeException return type only lets callers
     * write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Finds, once, a static method of this class with the name given and the type from
     * bootstrapType0, caching the outcome in cell 0. A failed lookup is stored as a LinkageError
     * and rethrown by every later get, so it is never retried.
     */
    private static MethodHandle bootstrapHandle0() {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(TrailRenderer.class, "", bootstrapType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(0, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, call site, name and argument array in, Object out: the same shape as resolveString.
     */
    private static MethodType bootstrapType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each encodedString method owns one cell, 1 and then 3 to 14 in order, holding its own call
     * site of type (int, long)String built through bootstrapHandle1. invokeExact needs exactly
     * that shape, which the parameters and the String cast supply. A throwable from the call is
     * rethrown unchanged.
     */
    private static String encodedString0(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same caching as bootstrapHandle0, in cell 2, for a static method of type bootstrapType1;
     * every encodedString method shares this handle.
     */
    private static MethodHandle bootstrapHandle1() {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(TrailRenderer.class, "", bootstrapType1()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and MethodType in, CallSite out: the same shape as bootstrap.
     */
    private static MethodType bootstrapType1() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type every string call site carries; BootstrapLinker.site checks each new site's target
     * against it.
     */
    private static MethodType bootstrapType2() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String encodedString1(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString2(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString3(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString4(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString5(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString6(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString7(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString8(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(10, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString9(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(11, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString10(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(12, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String encodedString11(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(13, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 14, the last one; with cells 0 to 14 all taken, the 15-slot array is full.
     */
    private static String encodedString12(final int index, final long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(14, BootstrapLinker.site(bootstrapHandle1(), MethodHandles.lookup(), "", bootstrapType2()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, one per slot of the
     * shared 15-slot cells array.
     */
    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        BootstrapLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so when threads race the first result wins
         * and every caller gets the stored one, possibly not its own.
         */
        static BootstrapLinker keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails every use the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap method with lookup, name and type and accepts the result only if it is
         * a CallSite whose target type equals the requested type. Errors pass through unchanged;
         * any other throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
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
         * Requires a bootstrap whose first of at least two parameters is a Lookup, invokes it, and
         * casts the result to the Class in arguments[2] through an identity handle.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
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
         * Maps a reflective failure to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError for anything else.
         * A cause that is already a LinkageError is returned instead.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the original cause when there is one, otherwise the reflective exception
            // itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the encodedString methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
