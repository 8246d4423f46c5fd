// Stand-in for the host's entity-not-found command exception (a command exception thrown when a
// selector names no entity, or not exactly the one needed). PLACEHOLDER message: its key is not in
// the tree. Other names pointed here: InvalidNodeException (__/NodeRewriter).
package game;

public class EntityNotFoundException extends CommandException {
    public EntityNotFoundException() {
        super("");
    }
}
