// Stand-in for the host's player model parts: the outer parts of a player's skin a player may show or
// hide, one bit each. Other names pointed here: ModelPart (client/CapeLayer, client/TabListRenderer),
// SkinPart (client/HumanoidRenderer).
package game;

public enum PlayerModelPart {
    CAPE, JACKET, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG, HAT;

    public int getMask() {
        return 1 << ordinal();
    }
}
