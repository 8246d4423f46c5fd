/*
 * Tracks, for one player viewing a map, a rectangle of changed pixels and a counter of quiet
 * calls, and turns them into TileLayer packets. MapData calls include for each changed pixel and
 * getPacket when an update is due. include grows the rectangle, or restarts it after a send.
 * getPacket sends and clears the rectangle, or, when nothing changed, sends a zero-sized region on
 * the counter's schedule. Both methods do their work only when FlowState.current() returns null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Player;
import game.ItemStack;
import level.TileLayer;

public final class MapData$PlayerInfo
{
    /**
     * True while the rectangle holds changes not yet sent. It starts true, so the first getPacket
     * sends the initial rectangle.
     */
    private transient boolean dirty;
    private transient int minX;
    private transient int maxX;
    public transient Player player;
    private transient int minZ;
    /**
     * Counts getPacket calls made while nothing changed, and decides when the periodic refresh
     * goes out.
     */
    private transient int tick;
    public transient int step;
    transient MapData map;
    private transient int maxZ;
	private static transient long seed = Bootstrap2.combine(0xc1ae2c53ac54685fL ^0x9969a815239bfda3L , 0xaae59975938c39d9L ^0x40af4d5353296f36L, MethodHandles.lookup().lookupClass()).update(0xbd151ca0e91e5d64L ^ 0xbd1582ac964436eeL);
    /**
     * When set, the guarded steps throw NullPointerException instead of continuing.
     */
    public static transient boolean flagged;
    
    public MapData$PlayerInfo(final MapData map, final Player player) {
        // Starts dirty, with the rectangle's minimum corner at (0, 0).
        this.dirty = ((int)((long)1031697563 ^ 1031697562) != 0);
        this.minX = (int)((long)-1370895571 ^ -1370895571);
        this.minZ = (int)((long)697219854 ^ 697219854);
        this.maxX = (int)((long)-1452326204 ^ -1452326213);
        this.maxZ = (int)((long)-287373258 ^ -287373239);
        this.map = map;
        this.player = player;
    }
    
    /**
     * Widens the rectangle to cover (x, z), or, if it was clean, restarts it as that single point.
     * Example: a rectangle spanning x 2..5 widened by x = 9 spans 2..9.
     */
    public strictfp void include(final int x, final int z) {
		final long n = seed ^ (0x5cbf6de28a16aa44L ^ 0x5cbf0267927cf90cL);
		final String[] flags = FlowState.current();
        try {
            MapData$PlayerInfo target = this;
            if (flags == null) {
                if (target.dirty) {
                    if (MapData$PlayerInfo.flagged) {
                        throw null;
                    }
                    this.minX = Math.min(this.minX, x);
                    this.minZ = Math.min(this.minZ, z);
                    this.maxX = Math.max(this.maxX, x);
                    this.maxZ = Math.max(this.maxZ, z);
                    return;
                }
                // After a send, the first change collapses the rectangle to this point, so stale
                // bounds are not reused.
                this.dirty = ((int)((long)-1559864077 ^ -1559864078) != 0);
                this.minX = x;
                this.minZ = z;
                this.maxX = x;
                target = this;
                if (MapData$PlayerInfo.flagged) {
                    throw null;
                }
            }
            // On the restart path this assignment completes the single-point rectangle.
            target.maxZ = z;
        }
        catch (FlowException v0) {
            throw unwrap(v0);
        }
    }
    
    public strictfp Packet getPacket(final ItemStack stack) {
		final long n = seed ^ (0xc987fe8835fbc2eeL ^ 0xc987a09d12883eb3L);
		final String[] flags = FlowState.current();
        try {
            int state = this.dirty ? 1 : 0;
            if (flags == null) {
                if (state != 0) {
                    if (MapData$PlayerInfo.flagged) {
                        throw null;
                    }
                    this.dirty = ((int)((long)490013586 ^ 490013586) != 0);
                    // Width and height are inclusive: minX 3 and maxX 5 give 5 + 1 - 3 = 3
                    // columns.
                    return new TileLayer(stack.getDamage(), this.map.scale, this.map.decorations.values(), this.map.colors, this.minX, this.minZ, this.maxX + (int)((long)1850878558 ^ 1850878559) - this.minX, this.maxZ + (int)((long)-1059958343 ^ -1059958344) - this.minZ);
                }
                // Without changes a full refresh is only sent every few calls.
                final int current = this.tick;
                this.tick = current + (int)((long)-2106120293 ^ -2106120294);
                // The counter's value before the increment is tested, so the first quiet call, at
                // tick 0, always yields a refresh.
                state = current % (int)((long)680027420 ^ 680027417);
            }
            if (state == 0) {
                // Takes the same inputs as the dirty path, but the region at (0, 0) has zero size.
                final TileLayer packet = new TileLayer(stack.getDamage(), this.map.scale, this.map.decorations.values(), this.map.colors, (int)((long)1722639203 ^ 1722639203), (int)((long)-1294327837 ^ -1294327837), (int)((long)-1306050775 ^ -1306050775), (int)((long)-1294915582 ^ -1294915582));
                if (MapData$PlayerInfo.flagged) {
                    throw null;
                }
                return packet;
            }
            return null;
        }
        catch (FlowException v0) {
            throw unwrap(v0);
        }
    }
    
    /**
     * Returns its argument unchanged, so catch blocks can write throw unwrap(e).
     */
    private static final strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }
}
