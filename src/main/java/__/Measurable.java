package __;

import world.BlockPos;

public interface Measurable extends Bounded {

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
