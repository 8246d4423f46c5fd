// Stand-in for the host's baked model: a block or item model turned into quads, ready to draw (what the
// model manager __/ReloadingHolder hands out). Plain: only the members client/SimpleLayer implements. Other names pointed here:
// Resource (__/ReloadingHolder).
package __;

import java.util.List;

import core.ModelTransforms;
import game.Direction;
import render.Sprite;

public interface BakedModel {
    // The forms client/SimpleLayer implements: the quads facing no side and those facing each side,
    // the ambient-occlusion flag, built-in renderer and gui-3d flags, particle sprite and display transforms.
    List getItems();

    List getBucket(Direction side);

    boolean isActive();

    boolean isBuiltIn();

    boolean isEnabled();

    Sprite getSource();

    ModelTransforms getOptions();
}
