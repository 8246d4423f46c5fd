/*
 * Calls Transform.scale with the same factor on all three axes, Transform.rotate by 90 about (0,
 * 1, 0), then adds an Action for the model to Dispatcher.listeners.
 */
package __;

import unresolved.modelrotator.Model;
import unresolved.modelrotator.Action;
import unresolved.modelrotator.Dispatcher;
import unresolved.modelrotator.Transform;

public final strictfp class ModelRotator {
    public static transient boolean guard;

    public void render(Model model, float scale) {
        Transform.scale(scale, scale, scale, 1.0F);
        Transform.rotate(90.0F, 0.0F, 1.0F, 0.0F);
        Dispatcher.listeners.add(new Action(model));
    }
}
