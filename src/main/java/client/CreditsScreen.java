/*
 * Shows a scrolling credits screen. init reads two text resources into word-wrapped lines, and
 * does so once. tick advances a scroll counter, starts the credits music on the first tick and
 * closes the screen once the text has scrolled past. render draws a dimmed tiled background, a
 * two-part logo and the visible lines, all shifted by that counter. Resource paths, patterns and
 * messages come from a DES-encrypted string table that the static initializer unpacks; the helper
 * methods reach each entry through a call site that is linked once, decrypts on first use and then
 * returns a cached constant.
 */
package client;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import render.BufferBuilder;
import render.GlState;
import render.Tessellator;
import render.VertexFormat;
import __.ClientStatusPacket;
import game.Tickable;

public final class CreditsScreen extends Screen {

    /**
     * Ticks since the screen opened; zero means the first tick is still to come, which is when
     * tick starts the credits music.
     */
    private int scrollTicks;
    /**
     * Encrypted entries unpacked by the static initializer; decryptString decrypts entry i into
     * the same slot of decryptedStrings.
     */
    private static final String[] strings;
    /**
     * Total pixel height of all wrapped lines, at 12 pixels per line; it stays 0 if init fails
     * before the end.
     */
    private int contentHeight;
    private static final TextureLocation borderTexture;
    private static final Logger logger;
    private List<String> lines;
    /**
     * Per-entry cache of decrypted strings, filled lazily by decryptString and parallel to
     * strings.
     */
    private static final String[] decryptedStrings;
    /**
     * Base key for this class; each method XORs it with its own constant to get the key it passes
     * along with a string id.
     */
    private static final long keySeed = Bootstrap2.combine(0xcf27af6882962f7bL ^ 0x1ceaccc2789aad32L,
            0x70df2280c9375fcbL ^ 0x267f4f1f466f9281L, MethodHandles.lookup().lookupClass())
            .update(0xae35a68835b446f3L ^ 0xae356ba640206a5eL);
    private static final TextureLocation gradientTexture;
    /**
     * Scroll speed in pixels per tick. Text moves by scale per tick and the background by half
     * that.
     */
    private float scale = 0.5f;
    /**
     * Maps a thread id to that thread's cipher, key factory and IV, so decryptString reuses one
     * Cipher per thread.
     */
    private static final Map<Long, Object[]> threadCiphers;

    static {
        try {
            long key = keySeed ^ (0x87d7af59ed3602b7L ^ 0x87d7ad9aaf897b90L);
            threadCiphers = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 big-endian key bytes; for key 0x0102030405060708 the bytes
            // are 01, 02, ..., 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // The packed table is stored as length-prefixed chunks in two blocks.
            String[] decoded = new String[10];
            int count = 0;
            String data = "";
            int length = data.length();
            int chunkLength = 24;
            // Starts at -1 because each pass first increments offset; after the first chunk this
            // skips the one char that holds the next chunk's length.
            int offset = -1;
            boolean lastBlock = false;
            while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                decoded[count++] = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                // After a chunk, offset points at a length char. If it is inside the block, that
                // char gives the next chunk length; otherwise the loop moves to the second block,
                // or stops if it has already done so.
                if ((offset += chunkLength) < length) {
                    chunkLength = data.charAt(offset);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                data = "";
                length = data.length();
                chunkLength = 32;
                offset = -1;
                lastBlock = true;
            }
            // strings and decryptedStrings must be assigned before the texture lookups below,
            // because those go through decryptString, which reads both arrays.
            strings = decoded;
            decryptedStrings = new String[10];
            logger = LogManager.getLogger();
            gradientTexture = new TextureLocation(gradientTexturePath(788987890 ^ 788962920,
                    0xf52886231bb4634aL ^ 0xdd19640d4226dc60L ^ key));
            borderTexture = new TextureLocation(borderTexturePath(1986538582 ^ 1986535742,
                    0x9c2b079f93b2403eL ^ 0x812d2db720ad13eeL ^ key));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites. It returns a mutable site whose first target routes
     * every call to resolve, which later replaces that target.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the site's own arguments (an int id and a long key) into an
            // Object[], matching resolve's last parameter.
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            // Binds lookup, site and name as resolve's first three arguments, then
            // explicitCastArguments adapts the Object return to the site's String type.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
                    type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9857").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        return site;
    }

    private strictfp void drawBackground(final int mouseX, final int mouseY,
                                         final float partialTicks) {
        final Tessellator batch = Tessellator.getInstance();

        final BufferBuilder builder = batch.getBuilder();
        game.getTextureManager().bind(GuiElement.BACKGROUND);
        // 7 = GL_QUADS
        builder.begin(7, VertexFormat.POSITION_TEX_COLOR);

        int screenWidth = width;
        // Background v offset moves at half the text speed; texScale is 1/64, so the texture
        // repeats every 64 pixels.
        float topOffset = 0.0f - (float) (scrollTicks + partialTicks) * 0.5F * this.scale;
        float bottomOffset = (float) height - (float) (scrollTicks + partialTicks) * 0.5F * this.scale;
        float texScale = 0.015625F;
        // Fade-in grows by 0.02 per tick and fade-out falls by 0.005 per tick toward the end; the
        // smaller of the two wins and is clamped to 1.
        float fade = ((float) (scrollTicks + partialTicks) - 0.0F) * 0.02F;
        // The same end tick that tick uses to close the screen, so the background reaches full
        // dark as the credits end.
        float scrollLimit = (float) (contentHeight + height + height + 24) / this.scale;
        float fadeOut = (scrollLimit - 20.0F - (float) (scrollTicks + partialTicks)) * 0.005F;

        if (fadeOut < fade) {
            fade = fadeOut;
        }

        if (fade > 1.0F) {
            fade = 1.0F;
        }

        // Squaring makes the fade ease in. At t = 25 (fade-in 0.5, fade-out larger) fade becomes
        // 0.25, and brightness is 0.25 * 96 / 255, about 0.094.
        fade *= fade;

        float brightness = fade * 96.0F / 255.0F;

        builder.pos(0.0D, (double) height, (double) zLevel)
                .tex(0.0D, (float) topOffset * texScale).color(brightness, brightness, brightness, 1.0F).endVertex();
        builder.pos((double) screenWidth, (double) height, (double) zLevel)
                .tex((float) screenWidth * texScale, (float) topOffset * texScale)
                .color(brightness, brightness, brightness, 1.0F).endVertex();
        builder.pos((double) screenWidth, 0.0D, (double) zLevel)
                .tex((float) screenWidth * texScale, (float) bottomOffset * texScale)
                .color(brightness, brightness, brightness, 1.0F).endVertex();
        builder.pos(0.0D, 0.0D, (double) zLevel)
                .tex(0.0D, (float) bottomOffset * texScale).color(brightness, brightness, brightness, 1.0F)
                .endVertex();
        batch.draw();
    }

    private static final strictfp String decodeUtf8(final byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            if ((value = (-118871655 ^ -118871706) & bytes[index]) < (-410148208 ^ -410148272)) {
                chars[count++] = (char) value;
            } else if (value < (919398993 ^ 919399089)) {
                char high = (char) ((char) (value & (1209688710 ^ 1209688729)) << (32060613 ^ 32060611));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (-1719106079 ^ -1719106082)));
                chars[count++] = combined;
            } else if (index < length - (469015662 ^ 469015660)) {
                char high = (char) ((char) (value & (-1322302786 ^ -1322302799)) << (-338714207 ^ -338714195));
                index++;
                char middle = (char) (high
                        | (char) (bytes[index] & (613249692 ^ 613249699)) << (476624511 ^ 476624505));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (1503208558 ^ 1503208529)));
                chars[count++] = combined;
            }
            index++;
        }
        return new String(chars, 0, count);
    }

    @Override
    public strictfp void tick() {
        MusicPlayer musicPlayer = game.getMusic();
        Tickable ticker = game.getSoundManager();

        // Only on the very first tick: replaces whatever music is playing with the credits track.
        if (scrollTicks == 0) {
            musicPlayer.stop();
            musicPlayer.play(MusicPlayer.Track.CREDITS);
            ticker.pulse();
        }

        ticker.advance();

        // The local height below shadows the field, so the field is reached through this.height.
        scrollTicks += 1;
        float height = (float) (contentHeight + this.height + this.height + 24) / this.scale;

        // With contentHeight 1200, screen height 240 and scale 0.5, the limit is (1200 + 480 + 24)
        // / 0.5 = 3408 ticks.
        if (scrollTicks > height) {
            exitCredits();
        }
    }

    @Override
    public strictfp void init() {
        long key = keySeed ^ (0x60aae9feb0422c1eL ^ 0x60aabbc633ddfc3dL);
        // Lines are built only once, so a later init call (for example on resize) keeps the loaded
        // text. After a load error the list stays non-null and partly filled, and nothing is
        // reloaded.
        if (lines == null) {
            lines = Lists.newArrayList();

            try {
                String line = "";
                // The four markers joined; each full occurrence in a line of the first resource is
                // rewritten below.
                String fuck = new StringBuilder().append(Markers.FIRST).append(Markers.SECOND).append(Markers.THIRD).append(Markers.FOURTH).toString();
                int wrapWidth = 274;
                InputStream stream = game.getResources().getResource(new TextureLocation(scrambledTextPath(
                        -651947419 ^ -651950947, 0x145ce38de88d9468L ^ 0x68bfac76434d7523L ^ key))).getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                // Fixed seed, so the scrambled run lengths are the same on every run.
                Random random = new Random(0x5125b438cd7b3aaaL ^ 0x5125b438cd00cd79L);

                while ((line = reader.readLine()) != null) {
                    // replaceAll treats the pattern as a regex and puts the player's username in
                    // place of each match.
                    line = line.replaceAll(scrambledNamePattern(668060499 ^ 668066229,
                            0xef3b7ee2c4e3e956L ^ 0xb3fdd1588065b40dL ^ key), game.getSession().getUsername());

                    // Replace every marker with a random run of scrambled characters.
                    while (line.contains(fuck)) {
                        int index = line.indexOf(fuck);
                        String before = line.substring(0, index);
                        String after = line.substring(index + fuck.length());
                        // Keeps the first two markers and swaps the rest for the first 3 to 6
                        // characters of the scramble string (nextInt(4) gives 0..3, plus 3).
                        line = new StringBuilder(String.valueOf(before)).append(Markers.FIRST).append(Markers.SECOND)
                                .append(scrambleCharacters(-29299017 ^ -29318434,
                                        0x952f0126d76320a7L ^ 0xcba55949f0dd9b7bL ^ key)
                                        .substring(0, random.nextInt(4) + 3))
                                .append(after).toString();
                    }

                    // Wraps to 274 pixels, the same column width render uses for the logo and for
                    // centering. A blank line follows each source line.
                    lines.addAll(game.font.splitLines(line, wrapWidth));
                    lines.add("");
                }

                stream.close();

                // Eight blank lines, 96 pixels at 12 per line, separate the two resources.
                for (int i = 0; i < 8; ++i) {
                    lines.add("");
                }

                stream = game.getResources().getResource(new TextureLocation(plainTextPath(
                        -1658964533 ^ -1658954411, 0xc93f4206ca47f321L ^ 0xb24dc9efbb71ec08L ^ key))).getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));

                while ((line = reader.readLine()) != null) {
                    // Username substitution as above, and each tab is replaced by a decrypted
                    // string.
                    line = line.replaceAll(plainNamePattern(1966711761 ^ 1966707878,
                            0xb048510af48f9adaL ^ 0xfdb7d7da9e4fda1dL ^ key),
                            game.getSession().getUsername()).replaceAll("\t", tabReplacement(
                            -358110849 ^ -358101009, 0x34b225aa3354a10eL ^ 0x52ab2a5083d5b02fL ^ key));
                    lines.addAll(game.font.splitLines(line, wrapWidth));
                    lines.add("");
                }

                stream.close();
                // Each line takes 12 pixels, the same step render adds per line.
                contentHeight = lines.size() * 12;
            } catch (final Exception e) {
                // Failures are logged, not thrown; contentHeight keeps its prior value, so tick
                // ends the credits sooner.
                logger.error(loadErrorMessage(1263488101 ^ 1263488001,
                        0x57cd665633d8000cL ^ 0x2525b7d4e759f7deL ^ key), e);
            }
        }
    }

    /**
     * Tells the server the credits are done before closing the screen. Both escape and reaching
     * the end lead here.
     */
    private strictfp void exitCredits() {
        game.player.connection.send(new ClientStatusPacket(ClientStatusPacket.Status.CREDITS));
        game.setScreen((Screen) null);
    }

    @Override
    public strictfp void render(final int mouseX, final int mouseY, final float partialTicks) {
        long key = keySeed ^ (0xcb88d246c51c83a2L ^ 0xcb8898f7b196d6f9L);
        drawBackground(mouseX, mouseY, partialTicks);
        Tessellator batch = Tessellator.getInstance();
        BufferBuilder builder = batch.getBuilder();
        int logoWidth = 274;
        int logoX = width / 2 - logoWidth / 2;
        // The logo starts 50 pixels below the bottom of the screen and scrolls up into view.
        int logoY = height + 50;
        // Text moves at scale pixels per tick, and partialTicks smooths motion between ticks.
        float scrollOffset = -((float) (scrollTicks + partialTicks) * this.scale);
        GlState.push();
        GlState.translate(0.0f, scrollOffset, 0.0f);

        game.getTextureManager().bind(gradientTexture);
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        // The logo is two 155x44 pieces from the same texture, the second taken from row 45 and
        // drawn just to the right of the first.
        drawTexture(logoX, logoY, 0, 0, 155, 44);
        drawTexture(logoX + 155, logoY, 0, 45, 155, 44);

        int lineY = logoY + 200;

        for (int lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
            // Applies only to the last line; the extra translate stays in effect until pop.
            if (lineIndex == lines.size() - 1) {
                // Stop scrolling once the last line reaches the middle of the screen.
                float overshoot = (float) lineY + scrollOffset - (float) (this.height / 2 - 6);
                // A negative overshoot means the last line has risen above mid-screen, so
                // translating down by that amount pins it there while scrolling goes on.
                if (overshoot < 0.0F) {
                    GlState.translate(0.0F, -overshoot, 0.0F);
                }
            }

            // Culls lines outside the screen: a line is drawn while any of its 12-pixel row plus 8
            // pixels of slack is visible.
            if ((float) lineY + scrollOffset + 12.0F + 8.0F > 0.0F && (float) lineY + scrollOffset < (float) height) {
                String line = lines.get(lineIndex);

                // Lines with this prefix are drawn without their first three characters, centered
                // within the 274-pixel logo column.
                if (line.startsWith(centeredPrefix(-324116261 ^ -324127100,
                        0x6f43748bb1386c58L ^ 0x62ea571aa15a48cdL ^ key))) {
                    fontRenderer.draw(line.substring(3),
                            (float) (logoX + (logoWidth - (int) fontRenderer.width(line.substring(3))) / 2),
                            (float) lineY, 0xFFFFFF);
                } else {
                    // The seed mixes the line index with scrollTicks / 4, so random glyphs differ
                    // per line but change only every 4 ticks, not every frame.
                    fontRenderer.fontRandom.setSeed(lineIndex * 4238972211L + scrollTicks / 4);
                    fontRenderer.draw(line, (float) logoX, (float) lineY, 0xFFFFFF);
                }
            }

            lineY += 12;
        }

        // Pop undoes both the scroll translate and any last-line pin before the full-screen border
        // is drawn.
        GlState.pop();
        game.getTextureManager().bind(borderTexture);
        GlState.enableBlend();
        // In OpenGL, 0 is GL_ZERO and 769 is GL_ONE_MINUS_SRC_COLOR, so the border texture darkens
        // the scene by its own colour and adds none.
        GlState.blendFunc(0, 769);
        int screenWidth = width;
        int screenHeight = height;
        // 7 = GL_QUADS
        builder.begin(7, VertexFormat.POSITION_TEX_COLOR);
        builder.pos(0.0D, (double) screenHeight, (double) zLevel).tex(0.0D, 1.0D)
                .color(1.0F, 1.0F, 1.0F, 1.0F).endVertex();
        builder.pos((double) screenWidth, (double) screenHeight, (double) zLevel)
                .tex(1.0D, 1.0D).color(1.0F, 1.0F, 1.0F, 1.0F).endVertex();
        builder.pos((double) screenWidth, 0.0D, (double) zLevel)
                .tex(1.0D, 0.0D).color(1.0F, 1.0F, 1.0F, 1.0F).endVertex();
        builder.pos(0.0D, 0.0D, (double) zLevel).tex(0.0D, 0.0D)
                .color(1.0F, 1.0F, 1.0F, 1.0F).endVertex();
        batch.draw();
        GlState.disableBlend();
        // Drawn last so the parent's elements appear above the credits.
        super.render(mouseX, mouseY, partialTicks);
    }

    @Override
    protected strictfp void keyTyped(final char typedChar, final int keyCode) throws IOException {
        // 1 = Escape
        if (keyCode == 1) {
            exitCredits();
        }
    }

    @Override
    public strictfp boolean isPauseScreen() {
        return true;
    }

    /**
     * Decrypts table entry index with a key built from the same long, caching the result so each
     * entry is decrypted once.
     */
    private static final strictfp String decryptString(final int id, final long key) {
        try {
            // The slot comes from id, the low 15 bits of key and a constant, so a call is valid
            // only with the id and key pair given at its call site.
            int index = id ^ (int) (key & 0x7FFFL) ^ (-142480377 ^ -142491727);
            if (decryptedStrings[index] == null) {
                Object[] state;
                try {
                    Long threadId = Thread.currentThread().getId();
                    // Each thread gets its own Cipher, factory and IV from threadCiphers, created
                    // on that thread's first call.
                    state = threadCiphers.get(threadId);
                    if (state == null) {
                        state = new Object[3];
                        state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, state);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment9857", e);
                }
                byte[] keyBytes = new byte[8];
                // Same big-endian split of the long into 8 DES key bytes as in the static
                // initializer.
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) state[1]).generateSecret(spec);
                ((Cipher) state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) state[2]);
                // Table entries hold one byte per char, so ISO-8859-1 turns them back into the
                // exact cipher bytes.
                byte[] bytes = strings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decodeUtf8(((Cipher) state[0]).doFinal(bytes));
            }
            return decryptedStrings[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolves a string call site once and then binds it to the constant value.
    private static final strictfp Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // arguments[0] and arguments[1] are the boxed id and key gathered by asCollector in
        // bootstrap.
        String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class<?>[] dropped = new Class<?>[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // dropArguments makes the constant accept and discard the (int, long) pair, so the site's
        // type stays unchanged.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    /**
     * The unchecked cast lets a checked Throwable escape without being declared; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and then calls through the site. Every later call with the same
     * arguments gets the cached string.
     */
    private static String gradientTexturePath(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If linking fails, the error is stored in the cell, so every later call rethrows
                // it instead of linking again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap method handle that all string sites share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CreditsScreen.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a stored linkage error, so a failed lookup fails the same way on every
        // call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type of every string site: (int id, long key) returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String borderTexturePath(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static MethodHandle resolverHandle() {
        // Cell 3 holds the handle to resolve, which bootstrap wraps into each site's first target.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(CreditsScreen.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cells 4 to 11 each belong to one string helper, set up the same way as gradientTexturePath.
     */
    private static String scrambledTextPath(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String scrambledNamePattern(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String scrambleCharacters(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainTextPath(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tabReplacement(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainNamePattern(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loadErrorMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String centeredPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A write-once result of linking: either a value or the LinkageError that linking raised.
     */
    private static final class Linkage {
        /**
         * Twelve cells: four hold string sites or handles for the textures and the bootstrap and
         * resolver handles, and eight hold the remaining string sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result when threads race; reading the cell back
            // returns that winner, not necessarily this caller's result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and checks that it gave a CallSite
         * whose target has exactly the requested type.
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
         * Turns a reflective exception into the matching LinkageError: access into
         * IllegalAccessError, missing method into NoSuchMethodError, missing field into
         * NoSuchFieldError, and anything else into IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is, not wrapped.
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
            // The cause is the original exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the string helpers to pass call-site failures
         * on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
