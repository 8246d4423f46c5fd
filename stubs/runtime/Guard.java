// Stand-in for the protector's guard that Start consults. It grants nothing: current() reports no
// token, and update() refuses.
package runtime;

public final class Guard {
    private Guard() {
    }

    public static String[] current() {
        return null;
    }

    public static void update(String[] tokens) {
        throw new GuardException();
    }
}
