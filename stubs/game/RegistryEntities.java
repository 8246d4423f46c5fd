// Stand-ins for the host entity classes that game/EntityRegistry registers under placeholder names
// (Entity1 ... Entity200: the tree does not say which entity each one is, and none of them is in the tree),
// for the two entity types it names by a fixed, hidden name (UnlistedEntity, AuxiliaryEntity), and for
// the variant kinds it registers some of them with (VariantEntity$Kind). Plain: each placeholder is an
// entity with no behaviour of its own; a kind's name is its constant's name, and byId gives the kind at
// that position.
package game;

import __.Entity;

interface UnlistedEntity {
}

interface AuxiliaryEntity {
}

enum VariantEntity$Kind {
    KIND_40, KIND_42, KIND_43, KIND_44, KIND_45, KIND_46, KIND_47;

    String getName() {
        return name();
    }

    static VariantEntity$Kind byId(int id) {
        VariantEntity$Kind[] kinds = values();
        return id >= 0 && id < kinds.length ? kinds[id] : null;
    }
}

class Entity1 extends Entity {
    Entity1(World world) {
        super(world);
    }
}

class Entity2 extends Entity {
    Entity2(World world) {
        super(world);
    }
}

class Entity7 extends Entity {
    Entity7(World world) {
        super(world);
    }
}

class Entity8 extends Entity {
    Entity8(World world) {
        super(world);
    }
}

class Entity9 extends Entity {
    Entity9(World world) {
        super(world);
    }
}

class Entity10 extends Entity {
    Entity10(World world) {
        super(world);
    }
}

class Entity11 extends Entity {
    Entity11(World world) {
        super(world);
    }
}

class Entity12 extends Entity {
    Entity12(World world) {
        super(world);
    }
}

class Entity13 extends Entity {
    Entity13(World world) {
        super(world);
    }
}

class Entity14 extends Entity {
    Entity14(World world) {
        super(world);
    }
}

class Entity15 extends Entity {
    Entity15(World world) {
        super(world);
    }
}

class Entity16 extends Entity {
    Entity16(World world) {
        super(world);
    }
}

class Entity17 extends Entity {
    Entity17(World world) {
        super(world);
    }
}

class Entity18 extends Entity {
    Entity18(World world) {
        super(world);
    }
}

class Entity19 extends Entity {
    Entity19(World world) {
        super(world);
    }
}

class Entity20 extends Entity {
    Entity20(World world) {
        super(world);
    }
}

class Entity21 extends Entity {
    Entity21(World world) {
        super(world);
    }
}

class Entity22 extends Entity {
    Entity22(World world) {
        super(world);
    }
}

class Entity30 extends Entity {
    Entity30(World world) {
        super(world);
    }
}

class Entity40 extends Entity {
    Entity40(World world) {
        super(world);
    }
}

class Entity41 extends Entity {
    Entity41(World world) {
        super(world);
    }
}

class Entity42 extends Entity {
    Entity42(World world) {
        super(world);
    }
}

class Entity43 extends Entity {
    Entity43(World world) {
        super(world);
    }
}

class Entity44 extends Entity {
    Entity44(World world) {
        super(world);
    }
}

class Entity45 extends Entity {
    Entity45(World world) {
        super(world);
    }
}

class Entity46 extends Entity {
    Entity46(World world) {
        super(world);
    }
}

class Entity47 extends Entity {
    Entity47(World world) {
        super(world);
    }
}

class Entity48 extends Entity {
    Entity48(World world) {
        super(world);
    }
}

class Entity49 extends Entity {
    Entity49(World world) {
        super(world);
    }
}

class Entity50 extends Entity {
    Entity50(World world) {
        super(world);
    }
}

class Entity51 extends Entity {
    Entity51(World world) {
        super(world);
    }
}

class Entity52 extends Entity {
    Entity52(World world) {
        super(world);
    }
}

class Entity53 extends Entity {
    Entity53(World world) {
        super(world);
    }
}

class Entity54 extends Entity {
    Entity54(World world) {
        super(world);
    }
}

class Entity55 extends Entity {
    Entity55(World world) {
        super(world);
    }
}

class Entity56 extends Entity {
    Entity56(World world) {
        super(world);
    }
}

class Entity57 extends Entity {
    Entity57(World world) {
        super(world);
    }
}

class Entity58 extends Entity {
    Entity58(World world) {
        super(world);
    }
}

class Entity59 extends Entity {
    Entity59(World world) {
        super(world);
    }
}

class Entity60 extends Entity {
    Entity60(World world) {
        super(world);
    }
}

class Entity61 extends Entity {
    Entity61(World world) {
        super(world);
    }
}

class Entity62 extends Entity {
    Entity62(World world) {
        super(world);
    }
}

class Entity63 extends Entity {
    Entity63(World world) {
        super(world);
    }
}

class Entity64 extends Entity {
    Entity64(World world) {
        super(world);
    }
}

class Entity65 extends Entity {
    Entity65(World world) {
        super(world);
    }
}

class Entity66 extends Entity {
    Entity66(World world) {
        super(world);
    }
}

class Entity67 extends Entity {
    Entity67(World world) {
        super(world);
    }
}

class Entity68 extends Entity {
    Entity68(World world) {
        super(world);
    }
}

class Entity90 extends Entity {
    Entity90(World world) {
        super(world);
    }
}

class Entity91 extends Entity {
    Entity91(World world) {
        super(world);
    }
}

class Entity92 extends Entity {
    Entity92(World world) {
        super(world);
    }
}

class Entity93 extends Entity {
    Entity93(World world) {
        super(world);
    }
}

class Entity94 extends Entity {
    Entity94(World world) {
        super(world);
    }
}

class Entity95 extends Entity {
    Entity95(World world) {
        super(world);
    }
}

class Entity96 extends Entity {
    Entity96(World world) {
        super(world);
    }
}

class Entity97 extends Entity {
    Entity97(World world) {
        super(world);
    }
}

class Entity98 extends Entity {
    Entity98(World world) {
        super(world);
    }
}

class Entity99 extends Entity {
    Entity99(World world) {
        super(world);
    }
}

class Entity100 extends Entity {
    Entity100(World world) {
        super(world);
    }
}

class Entity101 extends Entity {
    Entity101(World world) {
        super(world);
    }
}

class Entity120 extends Entity {
    Entity120(World world) {
        super(world);
    }
}

class Entity200 extends Entity {
    Entity200(World world) {
        super(world);
    }
}
