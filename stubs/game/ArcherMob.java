// Stand-in for the host's skeleton: the undead mob that shoots arrows from a bow. Plain: a hostile mob
// with its variant (the skeleton type game/Scene draws by; 0 unless set).
// Other names pointed here: ArcherMob (game/ExplodingMob).
package game;

public class ArcherMob extends HostileMob {
    public ArcherMob(World world) {
        super(world);
    }

    protected int variant;

    public int getVariant() {
        return variant;
    }
}
