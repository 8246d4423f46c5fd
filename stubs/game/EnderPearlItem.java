// Stand-in for the host's ender pearl item type (thrown when used): the tree's two pearl throwers
// game/Ambience and __/DesText (both throw the teleporting __/CipheredEntity) extend it, so __/TrailRenderer's
// instanceof test sees them. Which of them Items.enderPearl is the code does not say: it stays this plain one,
// which throws nothing.
package game;

public class EnderPearlItem extends Item {
    public EnderPearlItem() {
    }
}
