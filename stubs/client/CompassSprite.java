// Stand-in for the host's compass sprite: the atlas sprite whose frame shows the needle's angle
// (angle, and angleDelta, the needle's swing). client/ItemFrameRenderer turns it for a compass in a frame.
// Plain: the needle is not animated here (the stand-in sprite has no frames to pick from).
package client;

import game.World;
import render.Sprite;

public class CompassSprite extends Sprite {
    /** PLACEHOLDER: the compass sprite's name in the atlas is not told by the tree (empty). */
    public static final String location = "";

    public double angle;
    public double angleDelta;

    public CompassSprite(String name) {
        super(name);
    }

    /** Turns the needle for a viewer at (x, z) looking along yaw; the needle is not animated here: nothing. */
    public void updateCompass(World world, double x, double z, double yaw, boolean noWiggle, boolean frame) {
    }
}
