// Stand-in for an optional mod loader's vertex consumer (what a baked quad pipes its vertices into;
// the graphics add-on calls the loader's hook for it). No loader runs here; no member called.
// Other names pointed here: Visitor (__/Region).
package __;

public interface VertexConsumer {
}
