// Stand-in for the atlas size helper whose nested holder is app/SizeUtil$ScaledSize (a sprite scaled to fit).
// Plain: fit does the one thing its name says, a size fitted to the limit (rounded up to a multiple of it).
package app;

public final class SizeUtil {
    private SizeUtil() {
    }

    public static int fit(int size, int limit) {
        return (size + limit - 1) / limit * limit;
    }
}
