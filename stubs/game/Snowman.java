// Stand-in for the host's snow golem entity (the golem with a pumpkin for a head). Plain: a golem;
// game/ItemModelRenderer draws its pumpkin. Other names pointed here: Snowman (game/ItemModelRenderer).
package game;

public class Snowman extends GolemEntity {
    public Snowman(World world) {
        super(world);
    }
}
