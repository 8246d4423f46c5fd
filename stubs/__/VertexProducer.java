// Stand-in for an optional mod loader's vertex producer: a thing (the baked quad __/Region) that pipes
// its vertices into a vertex consumer. Other names pointed here: Visitable (__/Region).
package __;

public interface VertexProducer {
    void accept(VertexConsumer consumer);
}
