// Stand-in for the host's display transforms of a core.Model (how it is turned and scaled in the hand,
// on the head, in the gui ...), read from the model's json; DEFAULT when the json gives none. Plain: the
// stand-in holds no transforms of its own.
package core;

public class ModelTransforms {
    public static final ModelTransforms DEFAULT = new ModelTransforms();
}
