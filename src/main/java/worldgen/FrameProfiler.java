package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import render.GlState;
import render.BufferBuilder;
import render.Tessellator;
import render.VertexFormat;
import __.MathUtil;
import client.GameClient;
import options.Settings;
import client.IngameGui;
import client.ScaledResolution;

/**
 * Samples frame data, paints the overlay, and exposes the timing stopwatches.
 *
 * <p>The overlay is a per-frame timing bar chart with two reference lines and
 * an allocation-rate readout.</p>
 */
public final strictfp class FrameProfiler {

    private static long key = Bootstrap2.combine(0xB1AF7C28FA145F85L ^ 0xD95A2A95EFD49A0DL,
            0x21DB82A86917120EL ^ 0xC96BB091B64E95DFL, MethodHandles.lookup().lookupClass()).update(0xE04370F5858C8D03L ^ 0xE043407AE63927E2L);

    /**
     * Whether the profiler samples frames.
     */
    public static boolean enabled;

    /** Time the last chart drawing took, subtracted from the next frame's reading. */
    private static long overheadNanos;

    private static GameClient graph;
    private static IngameGui overlay;

    /** Visibility flags, taken from the graph. */
    private static Settings view;

    /** Start of the current frame; -1 while no frame has been started. */
    private static long frameStart;

    private static long[] frameNanos;
    private static long[] setupNanos;
    private static long[] composeNanos;
    private static long[] renderNanos;
    private static long[] uploadNanos;
    private static long[] geometryNanos;
    private static long[] flushNanos;
    private static long[] presentNanos;

    /**
     * Whether used memory dropped while the frame at each sample slot was
     * recorded. Such frames are drawn as a single highlighted bar.
     */
    private static boolean[] sampled;

    /** Count of recorded frames; masked to get the next sample slot. */
    private static int sampleIndex;

    // Allocation-rate measurement.
    private static long windowStartMillis;
    private static long windowStartMemory;
    private static long prevMillis;
    private static long prevMemory;
    private static long millisDelta;
    private static long memoryDelta;
    private static int rate;

    public static Stopwatch timerSetup;

    public static Stopwatch timerCompose;

    public static Stopwatch timerRender;

    public static Stopwatch timerUpload;

    public static Stopwatch timerGeometry;

    public static Stopwatch timerFlush;

    public static Stopwatch timerPresent;

    /**
     * It measures the complete frame and stores the stopwatch readings.
     */
    public static void sampleFrame() {
        // lazy creation
        if (graph == null) {
            graph = GameClient.create();
            view = graph.view;
            overlay = graph.overlay;
        }

        // Sample only while the graph is ready and either visible or attached.
        if (view.showDebugInfo && (view.showFrameChart || view.showFrameMeter)) {
            enabled = true;

            final long currentTime = System.nanoTime();

            // If it is the first frame, wait until there is data for the next count.
            if (frameStart == -1L) {
                frameStart = currentTime;
                return;
            }

            // Sample two readings of the current frame. Compute the delta value of the time.
            final int index = sampleIndex & frameNanos.length - 1;
            sampleIndex = sampleIndex + 1;
            final boolean tooling = sample();
            long nanos = currentTime - frameStart;
            nanos = nanos - overheadNanos;

            // Store the frame time and the stopwatch readings.
            frameNanos[index] = nanos;
            setupNanos[index] = timerSetup.elapsed;
            composeNanos[index] = timerCompose.elapsed;
            renderNanos[index] = timerRender.elapsed;
            uploadNanos[index] = timerUpload.elapsed;
            geometryNanos[index] = timerGeometry.elapsed;
            flushNanos[index] = timerFlush.elapsed;
            presentNanos[index] = timerPresent.elapsed;
            sampled[index] = tooling;

            // All timer data are reset.
            Stopwatch.reset(timerSetup);
            Stopwatch.reset(timerCompose);
            Stopwatch.reset(timerGeometry);
            Stopwatch.reset(timerUpload);
            Stopwatch.reset(timerRender);
            Stopwatch.reset(timerFlush);
            Stopwatch.reset(timerPresent);

            // Toma el nuevo tiempo de inicio de la primera lectura de tiempo.
            frameStart = System.nanoTime();
        } else {
            enabled = false;
            frameStart = -1L;
        }
    }

    /**
     * Updates the allocation-rate measurement.
     *
     * @return whether used memory dropped since the previous call
     */
    public static boolean sample() {

        // We find the current time and the used memory.
        final long currentMillis = System.currentTimeMillis();
        final long currentMemory = usedMemory();

        boolean result = false;

        // Used memory dropped: publish the rate of the finished window and restart it.
        if (currentMemory < prevMemory) {
            final int memMbps = (int) (memoryDelta / 1_000_000d / (millisDelta / 1000d));
            if (memMbps > 0) {
                rate = memMbps;
            }

            windowStartMillis = currentMillis;
            windowStartMemory = currentMemory;
            millisDelta = 0xF58A9F74B10EB7E2L - 0xF58A9F74B10EB7E2L;
            memoryDelta = 0xE765A94F994FB31CL - 0xE765A94F994FB31CL;
            result = true;
        } else {
            // Measures the time and memory of the current window.
            millisDelta = currentMillis - windowStartMillis;
            memoryDelta = currentMemory - windowStartMemory;
        }

        // Update the difference.
        prevMillis = currentMillis;
        prevMemory = currentMemory;

        return result;
    }

    /**
     * Read the memory usage and return it.
     */
    private static long usedMemory() {
        final Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }

    /**
     * Draw the frame time chart, its reference lines and the allocation-rate readout.
     */
    public static void render(final ScaledResolution asp) {
        final long stringKey = key ^ (0x15AB0B1744AC6A89L ^ 0x15AB60C474E9FF91L);
        final String[] names = FlowState.current();

        // Do not continue if there is nothing to show.
        if (names == null && view == null) {
            return;
        }
        if (!view.showFrameChart && (names != null || !view.showFrameMeter)) {
            return;
        }

        final long init = System.nanoTime();

        // Initialize the drawing state.
        GlState.setMatrixMode(256);
        GlState.matrixMode(5889); // GL_PROJECTION
        GlState.pushMatrix();
        GlState.loadIdentity();
        GlState.popMatrix();
        GlState.ortho(0D, graph.displayWidth, graph.displayHeight, 0, 1000D, 3000D);
        GlState.matrixMode(5888); // GL_MODELVIEW

        GlState.pushMatrix();
        GlState.popMatrix();
        GlState.translate(0F, 0F, 0F - 2000F);

        GL11.glLineWidth(1F);

        GlState.disableTexture2D();

        // We obtain a rendering session and get a drawing canvas.
        final Tessellator session = Tessellator.getInstance();
        final BufferBuilder canvas = session.getBuffer();

        // Start a batch of lines (mode 1).
        canvas.begin(1, VertexFormat.POSITION_COLOR);

        // We draw each bar composed of its linear sample segments.
        for (int i = 0; i < frameNanos.length; i++) {
            float de0 = graph.displayHeight;

            // Newer samples are drawn brighter.
            final int lp = i - sampleIndex & frameNanos.length - 1;
            final long val0 = frameNanos[i];

            final int xdraw = 5 + 150 + lp * 100 / frameNanos.length;

            if (sampled[i]) {
                de0 -= drawSegment(i, val0, xdraw, xdraw / 2, 0, de0, canvas);
            } else {
                // Draw the full frame height with its absolute value.
                drawSegment(i, val0, xdraw, xdraw, xdraw, de0, canvas);

                // Then stack the stopwatch readings on top of each other.
                de0 -= drawSegment(i, presentNanos[i], xdraw / 2, xdraw / 2, xdraw / 2, de0, canvas);
                de0 -= drawSegment(i, flushNanos[i], 0, xdraw, 0, de0, canvas);
                de0 -= drawSegment(i, geometryNanos[i], xdraw, xdraw, 0, de0, canvas);
                de0 -= drawSegment(i, uploadNanos[i], xdraw, 0, 0, de0, canvas);
                de0 -= drawSegment(i, renderNanos[i], xdraw, 0, xdraw, de0, canvas);
                de0 -= drawSegment(i, composeNanos[i], 0, 0, xdraw, de0, canvas);
                de0 -= drawSegment(i, setupNanos[i], 0, xdraw, xdraw, de0, canvas);
            }
        }

        // Reference lines for 30 and 60 frames per second.
        final float fps = graph.displayHeight;

        drawBar(0, frameNanos.length, 33333333L, 196, 196, 196, fps, canvas);
        drawBar(0, frameNanos.length, 16666666L, 196, 196, 196, fps, canvas);

        // Finish the line batch.
        session.draw();
        GlState.enableTexture2D();

        final int lowerY = graph.displayHeight - 80;
        final int upperY = graph.displayHeight - 160;

        // Each label is drawn as a dark copy one pixel off, then as the light one.
        graph.labels.drawText(decode(1905441207 ^ 1905436544, 0xB03E6EA7EBC39448L ^ 0xE3658D1F8DA242D6L ^ stringKey), 2, upperY + 1, 0xFF777777);
        graph.labels.drawText(decode(-1904743738 ^ -1904752878, 0xEFC1C42B83B3A526L ^ 0xC1E7F7499E1F405CL ^ stringKey), 1, upperY, 0xFFC4C4C4);
        graph.labels.drawText(decode(-1385515588 ^ -1385507193, 0xBF63A628621211EAL ^ 0x97AFCC9664953A7EL ^ stringKey), 2, lowerY + 1, 0xFF777777);
        graph.labels.drawText(decode(454893537 ^ 454896748, 0x58CB779E2EDF2E2L ^ 0x7ECC9F89F43389C3L ^ stringKey), 1, lowerY, 0xFFC4C4C4);

        // Restore the projection and modelview matrices.
        GlState.matrixMode(5889);
        GlState.popMatrix();
        GlState.matrixMode(5888);
        GlState.popMatrix();
        GlState.enableTexture2D();

        // Allocation-rate readout; it fades from bright to dim within a second after each restart.
        final float nowElapsed = (float) ((System.currentTimeMillis() - windowStartMillis) / 1_000d);
        final float alpha = MathUtil.clamp(1F - nowElapsed, 0F, 1F);
        final int colorMbps = 0 | (int) (170F + 85F * alpha) << 16 | (int) (100F + 55F * alpha) << 8 | (int) (10F + 10F * alpha) << 0;

        final int pointX = 512 / asp.scale() + 2;
        final int pointY = graph.displayHeight / asp.scale() - 8;

        // Background of the speed readout.
        final IngameGui background = graph.box;
        background.draw(pointX - 1, pointY - 1, pointX + 50, pointY + 10, 0xA0505050);

        graph.labels.drawText(" " + rate + decode(-226698306 ^ -226696692, 0xC35BAA9AAF01C7D3L ^ 0x841082AB983B36CCL ^ stringKey), pointX, pointY, colorMbps);

        // The drawing time is subtracted from the next frame.
        overheadNanos = System.nanoTime() - init;
    }

    /**
     * Converts a time into a vertical segment of the bar at the given index and draws it.
     *
     * @return Height of the segment in pixels; 0 when it is too short to draw.
     */
    private static long drawSegment(final int index, final long np, final int red, final int green, final int blue, final float alt, final BufferBuilder canvas) {
        // Nanoseconds to pixels.
        final long offset = np / 200000L;

        // Segments shorter than three pixels are skipped.
        if (offset < 3L) {
            return 0L;
        }

        canvas.vertex(index + 0.5F, alt - offset + 0.5F, 0D).color(red, green, blue, 255).end();
        canvas.vertex(index + 0.5F, alt + 0.5F, 0D).color(red, green, blue, 255).end();
        return offset;
    }

    /**
     * Draws a horizontal line at the height of the given frame time.
     *
     * @return Height of the line in pixels; 0 when it is too low to draw.
     */
    private static long drawBar(final int x, final int w, final long np, final int red, final int green, final int blue, final float alt, final BufferBuilder canvas) {
        // Nanoseconds to pixels.
        final long offset = np / 200000L;

        if (offset < 3L) {
            return 0L;
        }

        canvas.vertex(x + 0.5F, alt - offset + 0.5F, 0D).color(red, green, blue, 255).end();
        canvas.vertex(w + 0.5F, alt - offset + 0.5F, 0D).color(red, green, blue, 255).end();
        return offset;
    }

    /**
     * Initialize the global profiler component arrays and watch objects.
     */
    static {
        try {
            final long stringKey = key ^ (0x6C92E41288EE3718L ^ 0x6C92DBF742CDDCFEL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored strings come in two blocks; the first entry of a block is
            // 16 chars long, each later one is preceded by a char holding its length.
            final String[] loaded = new String[5];
            int count = 0;
            String block = "";
            int length = block.length();
            int chunk = 16;
            int pos = -1;
            boolean lastBlock = false;
            while (true) {
                pos++;
                final String part = block.substring(pos, pos + chunk);
                loaded[count++] = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                pos += chunk;
                if (pos < length) {
                    chunk = block.charAt(pos);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                lastBlock = true;
                block = "";
                length = block.length();
                chunk = 16;
                pos = -1;
            }
            strings = loaded;
            decoded = new String[5];

            enabled = false;

            timerSetup = new Stopwatch();
            timerCompose = new Stopwatch();
            timerRender = new Stopwatch();
            timerUpload = new Stopwatch();
            timerGeometry = new Stopwatch();
            timerFlush = new Stopwatch();
            timerPresent = new Stopwatch();

            frameNanos = new long[512];
            setupNanos = new long[512];
            composeNanos = new long[512];
            renderNanos = new long[512];
            uploadNanos = new long[512];
            geometryNanos = new long[512];
            flushNanos = new long[512];
            presentNanos = new long[512];
            sampled = new boolean[512];
            sampleIndex = 0 + 0;
            frameStart = -1L;
            overheadNanos = 0L;

            windowStartMillis = System.currentTimeMillis();
            windowStartMemory = usedMemory();
            prevMillis = windowStartMillis;
            prevMemory = windowStartMemory;
            millisDelta = 1L;
            memoryDelta = 0;
            rate = 0 + 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Whether the profiler is sampling frames.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    private static String decode(final int obfuscationInt, final long key) {
        try {
            final int index = obfuscationInt ^ (int) (key & 0x7FFFL) ^ 0x5E5F;

            if (decoded[index] == null) {
                Object[] holder;

                try {
                    final Long id = Thread.currentThread().getId();

                    holder = (Object[]) cipherByThread.get(id);

                    // One cipher set per thread.
                    if (holder == null) {
                        holder = new Object[3];
                        holder[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        holder[1] = SecretKeyFactory.getInstance("DES");
                        holder[2] =
                                new IvParameterSpec(new byte[8]);

                        cipherByThread.put(id, holder);
                    }
                } catch (Exception cause) {
                    throw new RuntimeException(" /trolmoment1990", cause);
                }

                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }

                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKeyFactory secretKeyFactory1 = (SecretKeyFactory) holder[1];
                final SecretKey secretKey = secretKeyFactory1.generateSecret(desKeySpec);
                final Cipher cipher = (Cipher) holder[0];
                cipher.init(2, secretKey, (IvParameterSpec) holder[2]);

                final byte[] encoded = strings[index].getBytes("ISO-8859-1");
                decoded[index] = bytesToString(cipher.doFinal(encoded));
            }

            return decoded[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Map cipherByThread = new HashMap(13);

    /** Decodes modified UTF-8 style bytes into a string. */
    private static String bytesToString(final byte input[]) {
        final char[] result = new char[input.length];
        int resultIndex = 0;

        for (int i = 0; i < input.length; ++i) {
            final int currentByte = input[i] & 0xFF;

            if (currentByte < 0xC0) {
                result[resultIndex++] = (char) (currentByte);
            } else if (currentByte < 0xE0) {
                result[resultIndex++] = (char) (((currentByte & 0x1F) << 6) | (input[++i] & 0x3F));
            } else if (i < input.length - 2) {
                result[resultIndex++] = (char) (((currentByte & 0xF) << 12) | ((input[++i] & 0x3F) << 6) | (input[++i] & 0x3F));
            }
        }

        return new String(result, 0, resultIndex);
    }

    private static String[] strings;

    private static String[] decoded;
    public static boolean never;
}
