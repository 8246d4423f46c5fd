/*
 * Holds a single process-wide static flag, which reads false until some code sets it.
 */
package __;

public final class FeatureFlags
{
    public static transient boolean enabled;
}
