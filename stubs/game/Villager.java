// Stand-in for the host's villager: an ageable mob with a profession (numbered from 0), which picks its
// look. The project's villager renderer reads the profession as getVariant and the age as getGrowth.
// Other names pointed here: VariantMob (render/VariantMobRenderer).
package game;

public class Villager extends Entity {
    private int profession;

    public Villager(World world) {
        super(world);
    }

    public Villager(World world, int profession) {
        this(world);
        this.profession = profession;
    }

    public int getProfession() {
        return this.profession;
    }

    public void setProfession(int profession) {
        this.profession = profession;
    }

    public int getVariant() {
        return getProfession();
    }

    public int getGrowth() {
        return getAge();
    }

    @Override
    public Entity createCopy(Entity source) {
        return new Villager(this.world);
    }
}
