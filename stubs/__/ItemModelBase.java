// Stand-in for the graphics add-on's player-item model base: the model the parts of a body-attached item
// model belong to, holding the texture size they share (set by the loader). Other names pointed here:
// FrameSpecImpl (__/SpriteSheetLoader).
package __;

public class ItemModelBase extends ModelBase {
}
