// Stand-in for the host's reaction of a block to a piston push.
package game;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK
}
