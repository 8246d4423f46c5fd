package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import __.Vec3;
import __.MathUtil;

/**
 * Keeps one smoothed 3D position per instance, easing it toward each new target by a fraction that
 * grows with the time since the last update.
 */
public final class PositionSmoother {

    private static transient long siteKey = Bootstrap2.combine(0x1294a39b1b85d261L ^ 0xc0ed1c305f498a2dL,
                    0xc3d68d61e003a0a4L ^ 0xedf8c1b02cea0e75L,
                    MethodHandles.lookup().lookupClass())
            .update(0x8c1653ba0c01fbbeL ^ 0x8c16fae265d55f78L);
    /**
     * Stays null until the first call, which stores the target exactly and returns it.
     */
    private transient Vec3 position = null;
    /**
     * The first call doesn't reset this, so the second call's interval is measured from
     * construction.
     */
    private transient long lastUpdate = System.currentTimeMillis();

    public strictfp Vec3 smoothedPosition(double x, double y, double z) {
        long k = siteKey ^ (0x451949b0708fca24L ^ 0x45190d2b9a3408fbL);
        String[] strings = FlowState.current();
        Vec3 current = this.position;
        // Whenever FlowState.current() is non-null, nothing updates, and the stored position,
        // possibly still null, is returned.
        if (strings != null)
            return current;
        if (current == null) {
            if (stopped)
                throw null;
            this.position = new Vec3(x, y, z);
            return this.position;
        }
        long now = System.currentTimeMillis();
        long timeSinceLast = now - this.lastUpdate;
        if (timeSinceLast == (0x6b4014bcf4688167L ^ 0x6b4014bcf4688167L))
            return this.position;
        if (stopped)
            throw null;
        // Time is recorded before the threshold check, so even a tiny move restarts the interval.
        this.lastUpdate = now;
        // Movement below the threshold on every axis keeps the current position
        if (Math.abs(x - this.position.x) < 0.004
                && Math.abs(y - this.position.y) < 0.004
                && Math.abs(
                        z
                                - this.position.z) < 0.004)
            return this.position;
        // Milliseconds become seconds: 250 ms gives 0.25.
        double dt = timeSinceLast * 0.001;
        double factor = MathUtil.clamp(dt, 0.0, 1.0);
        double dx = x - this.position.x;
        double dy = y - this.position.y;
        double dz = z - this.position.z;
        // Each axis closes the given fraction of its gap: with factor 0.25, x at 0 heading for 2
        // becomes 0.5.
        double nx = this.position.x + dx * factor;
        double ny = this.position.y + dy * factor;
        double nz = this.position.z + dz * factor;
        this.position = new Vec3(nx, ny, nz);
        return this.position;
    }

    /**
     * Shared by all instances; when set, any call that would create or advance a position throws
     * NullPointerException.
     */
    public static transient boolean stopped;

    private static final strictfp FlowException passThrough(
            FlowException throwable) {
        return throwable;
    }
}
