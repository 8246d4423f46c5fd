// Stand-in for the obfuscator's opaque-flow token getters that return String[] (World.flags(),
// FlowGuard.state(), Registry.names() and about 280 other names point here). The normal path
// of every caller needs null.
package common;

public final class FlowState {
    private FlowState() {
    }

    public static String[] current() {
        return null;
    }
}
