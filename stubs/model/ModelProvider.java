// Stand-in for the host's sound accessor: something a sound event chooses from, with a weight, that
// gives a sound source (model/LazyModelEntry, model.WeightedModel). ModelLoader's name for it.
package model;

public interface ModelProvider {
    int getWeight();

    Object get();
}
