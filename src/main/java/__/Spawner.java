/*
 * Server-side world listener that turns world events into packets and tracker updates for players.
 * Block updates go to the world's player chunk map, and entity adds and removes go to its entity
 * tracker. Sounds and events go through the server's player list, either filtered by dimension and
 * distance or sent to everyone. Each call uses the server and world given to the constructor.
 */
package __;

import java.util.Iterator;
import world.BlockPos;
import game.WorldListener;
import game.GameServer;
import game.ServerWorld;
import game.ServerPlayer;
import game.Player;

public final class Spawner implements WorldListener {
    private transient GameServer scene;
    private transient ServerWorld context;

    @Override
    public strictfp void addSprite(BlockPos point) {
        this.context.getPlayerChunkMap().markBlockForUpdate(point);
    }

    @Override
    public strictfp void playEvent(Player emitter, int particle, BlockPos point, int flags) {
        // Reaches players within 64 units in this world's dimension, skipping the emitter; the
        // final false sets it apart from the server-wide broadcast below.
        this.scene.getPlayerList().sendToAllNearExcept(emitter, point.x(), point.y(), point.z(), 64.0, this.context.getDimension(), new SpawnEvent(particle, point, flags, false));
    }

    @Override
    public strictfp void spawnParticles(int particle, boolean velocityOnly, double originX, double originY, double originZ, double velocityX, double velocityY, double velocityZ, int[] state) {
    }

    @Override
    public strictfp void addSprite(String soundId, BlockPos point) {
    }

    @Override
    public strictfp void playSound(Player emitter, String soundId, double x, double y, double z, float volume, float pitch) {
        // Hearing radius is 16 units, widened to 16 × volume above volume 1, so volume 2.0 reaches
        // 32 units; the emitter is excluded.
        this.scene.getPlayerList().sendToAllNearExcept(emitter, x, y, z, (volume > 1.0F ? (double)(16.0F * volume) : 16.0), this.context.getDimension(), new SoundRequest(soundId, x, y, z, volume, pitch));
    }

    @Override
    public strictfp void playSoundAt(String soundId, double x, double y, double z, float volume, float pitch) {
        // Same radius rule as playSound, but no player is excluded.
        this.scene.getPlayerList().sendToAllNear(x, y, z, (volume > 1.0F ? (double)(16.0F * volume) : 16.0), this.context.getDimension(), new SoundRequest(soundId, x, y, z, volume, pitch));
    }

    @Override
    public strictfp void playEvent(int particle, BlockPos point, int flags) {
        // Sent to every player on the server regardless of world or distance, with the flag set to
        // true.
        this.scene.getPlayerList().sendToAll(new SpawnEvent(particle, point, flags, (1 != 0)));
    }

    @Override
    public strictfp void fillArea(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }

    @Override
    public strictfp void addEntity(Entity pass) {
        this.context.getEntityTracker().trackEntity(pass);
    }

    @Override
    public strictfp void removeTile(BlockPos point) {
    }

    @Override
    public strictfp void removeEntity(Entity pass) {
        this.context.getEntityTracker().untrackEntity(pass);
        // Besides being untracked, the entity is also dropped from the world's scoreboard.
        this.context.getScoreboard().removeEntity(pass);
    }

    @Override
    public strictfp void addEvent(int index, BlockPos point, int flags) {
        // Notify every particle of this context within 32 units, except the one with the given id
        Iterator iterator = this.scene.getPlayerList().getPlayers().iterator();
        while (iterator.hasNext()) {
          ServerPlayer particle = (ServerPlayer) iterator.next();
          // Only players in this same world count, and the player whose id equals index is
          // skipped.
          if (particle != null && particle.world == this.context && particle.getId() != index) {
            double dx = (point.x()) - particle.x;
            double dy = (point.y()) - particle.y;
            double dz = (point.z()) - particle.z;
            // 1024 is 32 squared, so this tests for 32 units on squared distance without a square
            // root.
            if (dx * dx + dy * dy + dz * dz < 1024.0) {
              particle.connection.sendPacket(new BlockBreakAnimPacket(index, point, flags));
            }
          }
        }
    }

    public Spawner(GameServer scene, ServerWorld context) {
        this.scene = scene;
        this.context = context;
    }
}
