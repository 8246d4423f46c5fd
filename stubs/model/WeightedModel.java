// Stand-in for the host's weighted sound accessor: one sound source with its weight.
package model;

public class WeightedModel implements ModelProvider {
    private final ModelSource source;
    private final int weight;

    public WeightedModel(ModelSource source, int weight) {
        this.source = source;
        this.weight = weight;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public Object get() {
        return source;
    }
}
