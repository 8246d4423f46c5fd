// Stand-in for the host's flower pot contents enum (what a flower pot holds; the value of the flower
// pot block's contents property, game/FlowerPotBlock.classProperty). Only the contents the project
// names are listed; each is keyed by its lower-case name. RED_MUSHROOM is MUSHROOM_RED under the
// name game/DesStringDecoder (the witch hut) reads.
package game;

import property.NamedEnum;

public enum FlowerPotBlock$Contents implements NamedEnum {
    EMPTY,
    POPPY,
    BLUE_ORCHID,
    ALLIUM,
    HOUSTONIA,
    RED_TULIP,
    ORANGE_TULIP,
    WHITE_TULIP,
    PINK_TULIP,
    OXEYE_DAISY,
    DANDELION,
    OAK_SAPLING,
    SPRUCE_SAPLING,
    BIRCH_SAPLING,
    JUNGLE_SAPLING,
    ACACIA_SAPLING,
    DARK_OAK_SAPLING,
    MUSHROOM_RED,
    MUSHROOM_BROWN,
    DEAD_BUSH,
    FERN,
    CACTUS;

    public static final FlowerPotBlock$Contents RED_MUSHROOM = MUSHROOM_RED;

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
