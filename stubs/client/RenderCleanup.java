// PLACEHOLDER for the helper client/PostShaderRenderer calls once a shader pass is drawn and the main
// frame buffer is bound again (RenderCleanup.finish()); what it resets the tree does not tell, so it
// does nothing.
package client;

public final class RenderCleanup {
    private RenderCleanup() {
    }

    public static void finish() {
    }
}
