// Stand-in for the host's minecart carrying a mob spawner: the cart and the spawner logic it runs
// (the block spawner's logic, game.BlockLogic). Plain: it holds the logic; it spawns nothing itself.
package game;

public class SpawnerMinecart extends Minecart {
    private BlockLogic spawnerLogic;

    public SpawnerMinecart(World world) {
        super(world);
    }

    public BlockLogic getSpawnerLogic() {
        return this.spawnerLogic;
    }

    public void setSpawnerLogic(BlockLogic spawnerLogic) {
        this.spawnerLogic = spawnerLogic;
    }
}
