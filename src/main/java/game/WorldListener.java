/*
 * Callback set that a world notifies about sprites, sounds, particles, entity additions and
 * removals, events, area fills and tile removals. Positions arrive either as a BlockPos or as raw
 * coordinates. The two addSprite overloads differ by an optional name, and the two playEvent
 * overloads differ by an optional player.
 */
package game;

import __.Entity;
import world.BlockPos;

public interface WorldListener {
    void addSprite(final BlockPos location);
    
    void addSprite(final String name, final BlockPos location);
    
    void playSound(final Player player, final String sound, final double x, final double y, final double z, final float volume, final float pitch);
    
    void spawnParticles(final int particleId, final boolean ignoreRange, final double x, final double y, final double z, final double velocityX, final double velocityY, final double velocityZ, final int[] parameters);
    
    void addEntity(final Entity entity);
    
    void playEvent(final Player player, final int eventId, final BlockPos location, final int data);
    
    void playEvent(final int eventId, final BlockPos location, final int data);
    
    /**
     * The six ints give the minimum and maximum corners of the affected box.
     */
    void fillArea(final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ);
    
    void playSoundAt(final String sound, final double x, final double y, final double z, final float volume, final float pitch);
    
    void removeEntity(final Entity entity);
    
    void removeTile(final BlockPos location);
    
    void addEvent(final int eventId, final BlockPos location, final int data);
}
