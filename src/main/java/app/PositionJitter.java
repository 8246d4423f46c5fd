/*
 * Computes a point on one face of a block: offset() starts from the block centre, moves half of
 * the facing's offset toward that face, then adds uniform random shifts. pos and facing are
 * mutable through setters and read on every offset() call, so a change applies to the next point.
 * When FlowState.current() returns an array, a reduced jitter replaces the per-face one.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Direction;
import world.BlockPos;
import __.Vec3;

public final class PositionJitter
{
    transient JitterHost owner;
    transient BlockPos pos;
    transient Direction facing;
    public static transient boolean disabled;
    private static transient long k;

    private static final strictfp FlowException wrap(final FlowException exc) {
        return exc;
    }
    
    public strictfp void setPos(final BlockPos pos) {
        this.pos = pos;
    }
    
    public PositionJitter(final JitterHost owner, final BlockPos pos, final Direction facing) {
        this.owner = owner;
        this.pos = pos;
        this.facing = facing;
    }
    
    public strictfp Vec3 offset() {
        final long localKey = PositionJitter.k ^ (0x78ec8f38d17464e3L ^ 0x78ec98edeb07785eL);
        // For example, pos (10, 64, 5) with a facing whose X offset is 1 gives x = 10 + 0.5 + 0.5
        // = 11.0.
        double x = this.pos.getX() + 0.5 + this.facing.getOffsetX() / 2.0;
        double y = this.pos.getY() + 0.5 + this.facing.getOffsetY() / 2.0;
        final String[] flags = FlowState.current();
        double z = this.pos.getZ() + 0.5 + this.facing.getOffsetZ() / 2.0;
        // With flow state present, only y is jittered, plus z when facing is NORTH, and the method
        // returns early.
        if (flags != null) {
            // Math.random() lies in [0, 1), so each shift lies in [-0.25, 0.25); the point stays
            // within 0.25 of the face centre along each shifted axis.
            y += Math.random() * 0.5 - 0.25;
            if (this.facing == Direction.NORTH) {
                z += Math.random() * 0.5 - 0.25;
            }
            return new Vec3(x, y, z);
        }
        // The point is moved at random within the plane of the face
        boolean vertical = this.facing == Direction.DOWN;
        if (!vertical) {
            if (PositionJitter.disabled) {
                throw null;
            }
            vertical = this.facing == Direction.UP;
        }
        // DOWN and UP shift both x and z; every other facing shifts y instead.
        if (vertical) {
            x += Math.random() * 0.5 - 0.25;
            z += Math.random() * 0.5 - 0.25;
        }
        else {
            y += Math.random() * 0.5 - 0.25;
        }
        boolean alongZ = this.facing == Direction.NORTH;
        if (!alongZ) {
            if (PositionJitter.disabled) {
                throw null;
            }
            alongZ = this.facing == Direction.SOUTH;
        }
        // NORTH and SOUTH also shift x, while WEST and EAST shift z below, so each of the six
        // named facings gets exactly two random shifts and keeps its third coordinate as computed.
        if (alongZ) {
            x += Math.random() * 0.5 - 0.25;
        }
        boolean alongX = this.facing == Direction.WEST;
        if (!alongX) {
            if (PositionJitter.disabled) {
                throw null;
            }
            alongX = this.facing == Direction.EAST;
        }
        if (alongX) {
            z += Math.random() * 0.5 - 0.25;
        }
        return new Vec3(x, y, z);
    }
    
    public strictfp BlockPos getPos() {
        return this.pos;
    }
    
    public strictfp Direction getFacing() {
        return this.facing;
    }
    
    public strictfp void setFacing(final Direction facing) {
        this.facing = facing;
    }
    
    static {
        PositionJitter.k = Bootstrap2.combine(0xd0bdc874c2f9e181L ^ 0x46675dd14756b923L, 0x1c439967929bb561L ^ 0x9e9bbeeed11ca9dbL, MethodHandles.lookup().lookupClass()).update(0x9764e605c309e8abL ^ 0x9764e66edc842542L);
    }
}
