package game;

public final class MoveCheck extends MoveBehavior {
    public MoveCheck() {
        this.setMode(Modes.corners);
    }


    @Override
    public boolean canMove(Mob mob, Spider spider, StringTable orientations, Node node, Direction direction, float x, float y, float z) {
        boolean behaviorC = orientations.lookup(node).getContext().direct(orientations, node);
        Node originNode = behaviorC ? node : node.step(direction);
        if (spider.check(originNode, direction, mob)) {
            Context contextC = orientations.lookup(originNode).getContext();
            if (orientations.apply(contextC, originNode, false, direction, null, mob)) {
                if (Registry.provider.matches(orientations, originNode)) {
                    mob.penalty -= 1;
                    orientations.set(originNode, Registry.provider.defaultValue());
                    return true;
                }
            } else
                return false;
        } else
            return false;
        return false;
    }
}
