// Stand-in for a block's behaviour for a state (Block.getBehavior; named Behavior in mod/DefaultBehavior).
package game;

public enum BlockBehavior {
    DEFAULT
}
