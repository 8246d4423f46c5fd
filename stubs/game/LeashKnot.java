// Stand-in for the host's knot a lead is tied to on a fence post (client/BlockModelRenderer, the lead
// item, names it Anchor): the knot at a position is looked up among the world's entities, or made there
// and added to the world. Plain: it is an entity at its post's position and nothing more.
package game;

import world.BlockPos;

public class LeashKnot extends __.Entity {
    private BlockPos post;

    public LeashKnot(World world, BlockPos post) {
        super(world);
        this.post = post;
        this.setPosition(post.getX() + 0.5D, post.getY() + 0.5D, post.getZ() + 0.5D);
    }

    public BlockPos getPost() {
        return post;
    }

    /** The knot on the post at pos, or null. */
    public static LeashKnot at(World world, BlockPos pos) {
        for (Object entity : world.getEntities()) {
            if (entity instanceof LeashKnot && ((LeashKnot) entity).post.equals(pos)) {
                return (LeashKnot) entity;
            }
        }
        return null;
    }

    /** A new knot on the post at pos, added to the world. */
    public static LeashKnot create(World world, BlockPos pos) {
        LeashKnot knot = new LeashKnot(world, pos);
        world.spawnEntityInWorld(knot);
        return knot;
    }
}
