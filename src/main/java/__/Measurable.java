/*
 * Gives a block position, exact coordinates, an integer flag word and a Box for one object.
 */
package __;

import world.BlockPos;
import game.PointLocation;

public interface Measurable extends PointLocation {

    int getFlags();

    BlockPos getPos();

    @Override
    double getX();

    @Override
    double getY();

    @Override
    double getZ();

    Box getBox();

}
