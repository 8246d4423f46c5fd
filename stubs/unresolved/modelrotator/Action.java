// PLACEHOLDER: the queued entry __/ModelRotator makes for a model (named Action there): it holds the model.
package unresolved.modelrotator;

public class Action {
    public final Model model;

    public Action(Model model) {
        this.model = model;
    }
}
