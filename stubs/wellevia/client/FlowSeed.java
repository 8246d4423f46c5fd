// Stand-in for the obfuscator's opaque-flow "seed" field (OptionBase.getSeed(), Setting.getSeed(),
// FlowState.getSeed()/setSeed(), UniformEntry.getSeed(), ShaderOption.controlFlag() ... point here).
// The normal path of every caller needs a non-zero value; a stored value never changes it.
package wellevia.client;

public final class FlowSeed {
    private static final int SEED = 1;

    private FlowSeed() {
    }

    public static int getSeed() {
        return SEED;
    }

    public static void setSeed(int seed) {
    }
}
