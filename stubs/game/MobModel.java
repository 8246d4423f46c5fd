// PLACEHOLDER stand-in for the model game/SingleTextureMobRenderer draws its mob with: which mob's model it is
// the tree does not say (nothing names the renderer, its mob or this model), so it is a model with no parts
// and draws nothing.
package game;

import __.ModelBase;

public class MobModel extends ModelBase {
}
