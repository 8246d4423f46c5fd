// Stand-in for the host's skeleton: the undead mob that shoots arrows from a bow. Plain: a hostile mob.
// Other names pointed here: ArcherMob (game/ExplodingMob).
package game;

public class ArcherMob extends HostileMob {
    public ArcherMob(World world) {
        super(world);
    }
}
