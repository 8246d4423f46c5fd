// Stand-in for the host's server world event handler: the listener the integrated server adds to each of its
// worlds, which in the host turns world events (sounds, particles, block changes, entities) into packets for the
// players near them. The server side of the protocol is not rebuilt: it holds its server and world and sends
// nothing.
package game;

import __.Entity;
import world.BlockPos;

public class ServerWorldListener implements WorldListener {
    private final GameServer server;
    private final ServerWorld world;

    public ServerWorldListener(GameServer server, ServerWorld world) {
        this.server = server;
        this.world = world;
    }

    public GameServer getServer() {
        return server;
    }

    public ServerWorld getWorld() {
        return world;
    }

    @Override
    public void addSprite(final BlockPos location) {
    }

    @Override
    public void addSprite(final String name, final BlockPos location) {
    }

    @Override
    public void playSound(final Player player, final String sound, final double x, final double y, final double z, final float volume, final float pitch) {
    }

    @Override
    public void spawnParticles(final int particleId, final boolean ignoreRange, final double x, final double y, final double z, final double velocityX, final double velocityY, final double velocityZ, final int[] parameters) {
    }

    @Override
    public void addEntity(final Entity entity) {
    }

    @Override
    public void playEvent(final Player player, final int eventId, final BlockPos location, final int data) {
    }

    @Override
    public void playEvent(final int eventId, final BlockPos location, final int data) {
    }

    @Override
    public void fillArea(final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ) {
    }

    @Override
    public void playSoundAt(final String sound, final double x, final double y, final double z, final float volume, final float pitch) {
    }

    @Override
    public void removeEntity(final Entity entity) {
    }

    @Override
    public void removeTile(final BlockPos location) {
    }

    @Override
    public void addEvent(final int eventId, final BlockPos location, final int data) {
    }
}
