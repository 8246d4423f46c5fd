package worldgen;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

/**
 * A tiny stopwatch whose reading the frame profiler collects and resets once
 * per frame.
 */
public final strictfp class Stopwatch {

    /** Start time in nanoseconds; zero while not running. */
    public transient long startedAt;

    /** Accumulated nanoseconds over the current frame. */
    public transient long elapsed;

    public strictfp void start() {
        if (FrameProfiler.isEnabled()) {
            if (startedAt == 0) {
                startedAt = System.nanoTime();
            }
        }
    }

    public strictfp void stop() {
        if (FrameProfiler.isEnabled()) {
            if (startedAt != 0) {
                final long timeNow = System.nanoTime() - startedAt;
                elapsed = elapsed + timeNow;
                startedAt = 0;
            }
        }
    }

    static strictfp void reset(final Stopwatch stopwatch) {
        stopwatch.clear();
    }

    private strictfp void clear() {
        elapsed = 0L;
        startedAt = 0L;
    }

    private static long key = Bootstrap2.combine(0x41FAC69ECA8A346AL ^ 0x2BE21A278E9B385EL,
            0xB35F9AD350F0FFD1L ^ 0x893417B8D7393B71L, MethodHandles.lookup().lookupClass()).update(0x3C2BCE2E45296DL ^ 0x3CBB82BBA2AE72L);
    public static boolean never;

}
