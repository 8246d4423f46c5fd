// Stand-in for the host's villager: a mob with a profession (numbered from 0), which picks its look,
// and a growing age (below 0 while a child). The project's villager renderer reads the profession as
// getVariant and the age as getGrowth. Other names pointed here: VariantMob (render/VariantMobRenderer).
// A pathfinding creature (worldgen.Creature, a __.Mob): it holds the age itself rather than through the tree's ageable game.Entity.
package game;

import worldgen.Creature;

public class Villager extends Creature {
    private int profession;
    private int growingAge;

    public Villager(World world) {
        super(world);
        // The tree's trading goal (client/StateChecker: keeps the villager still while a customer trades).
        // PLACEHOLDER: its priority (0), which only outside knowledge could give.
        this.tasks.addTask(0, new client.StateChecker(this));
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
        return this.growingAge;
    }

    public void setGrowingAge(int age) {
        this.growingAge = age;
    }

    /** The growing age, under __/ChaseTask's name. */
    public int getTimer() {
        return this.growingAge;
    }

    /** The growing age (below 0 while a child), under game/NearestTarget's name. */
    @Override
    public int getAge() {
        return this.growingAge;
    }

    // Whether the villager (a child) is playing with another.
    private boolean playing;

    public boolean isPlaying() {
        return this.playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    // The player trading with it (null when none), and whether its velocity was changed this tick.
    private Player customer;
    public boolean velocityChanged;

    public Player getCustomer() {
        return this.customer;
    }

    public void setCustomer(Player customer) {
        this.customer = customer;
    }

    // The villager's own inventory, and whether it has items it can hand out to another. PLACEHOLDER: its
    // name and size only outside knowledge could give ("", 0).
    private final core.SlotArray inventory = new core.SlotArray("", false, 0);

    public Inventory getSlots() {
        return this.inventory;
    }

    /** Whether it has any stack in its inventory to hand out (game/Emitter). */
    public boolean canEmit() {
        for (int i = 0; i < this.inventory.getSizeInventory(); ++i) {
            ItemStack stack = this.inventory.getStackInSlot(i);
            if (stack != null && !stack.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // Whether it carries something to plant, and whether it wants to harvest more (game/Ticket's
    // isLit / isWet). Plain: held flags, unset.
    protected boolean hasSeedsToPlant;
    protected boolean wantsToHarvest;

    public boolean isLit() {
        return this.hasSeedsToPlant;
    }

    public boolean isWet() {
        return this.wantsToHarvest;
    }
}
