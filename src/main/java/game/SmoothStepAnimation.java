/*
 * Eases an animation with the smoothstep curve over the fraction of its duration reached.
 */
package game;

public final class SmoothStepAnimation extends Animation
{
    private transient double progress;
    public static transient boolean enabled;
    
    public SmoothStepAnimation(final int n, final double n2) {
        super(n, n2);
    }
    
    @Override
    protected strictfp double ease(final double n) {
        // The fraction is stored in progress on every call, so it holds the last value eased.
        this.progress = n / super.duration;
        // smoothstep: 3t^2 - 2t^3
        return -2.0 * Math.pow(this.progress, 3.0) + 3.0 * Math.pow(this.progress, 2.0);
    }
    
    public SmoothStepAnimation(final int n, final double n2, final Enum enum1) {
        super(n, n2, enum1);
    }
}
