// Stand-in for the host's interface of an entity that has an owner (a tamed animal): the owner's id
// and the owner entity. Other name pointed here: Owned (__/AbstractTargetGoal, which reads the id
// as getOwnerName).
package game;

public interface Ownable {
    String getOwnerId();

    __.Entity getOwner();

    default String getOwnerName() {
        return getOwnerId();
    }
}
