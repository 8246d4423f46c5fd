// Stand-in for the obfuscator's opaque-flow "status" field (OptionBase.getSeedStatus(),
// Setting.getSeedStatus(), FlowGuard.getSeedStatus(), ControlFlag.get(), ShaderOption.flowState() ...
// point here). The normal path of every caller needs 0.
package wellevia.client;

public final class FlowStatus {
    private FlowStatus() {
    }

    public static int getSeedStatus() {
        return 0;
    }
}
