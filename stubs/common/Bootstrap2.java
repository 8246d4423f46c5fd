// Stand-in for the obfuscator's key-derivation runtime (every `X.first(long, long, Class).second(long)`
// call of the tree points here). It derives no key: every class gets the same fixed placeholder,
// so the stripped string tables stay unreadable.
package common;

public final class Bootstrap2 {
    private static final Bootstrap2 INSTANCE = new Bootstrap2();

    private Bootstrap2() {
    }

    public static Bootstrap2 combine(long first, long second, Class<?> owner) {
        return INSTANCE;
    }

    public long update(long salt) {
        return 0L;
    }
}
