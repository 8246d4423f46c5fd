// Stand-in for the host's ray-trace result: what a ray hit (nothing, a block or an entity), the
// point of the hit, the side of the block it entered and the block position or the entity. Other
// names pointed here: Hit, RayTraceResult, RayHit (where they mean a ray-trace result).
package __;

import game.Direction;
import world.BlockPos;

public class HitResult {
    public Type type;
    public Type hitType;
    public Direction side;
    public Direction sideHit;
    public Vec3 hitVec;
    public Entity entityHit;
    public Entity hitEntity;
    private BlockPos blockPos;

    public HitResult(Type type, Vec3 hitVec, Direction side, BlockPos blockPos) {
        this.type = type;
        this.hitType = type;
        this.hitVec = hitVec;
        this.side = side;
        this.sideHit = side;
        this.blockPos = blockPos;
    }

    public HitResult(Vec3 hitVec, Direction side, BlockPos blockPos) {
        this(Type.BLOCK, hitVec, side, blockPos);
    }

    public HitResult(Vec3 hitVec, Direction side) {
        this(Type.BLOCK, hitVec, side, BlockPos.ZERO);
    }

    public HitResult(Entity entity, Vec3 hitVec) {
        this(Type.ENTITY, hitVec, null, null);
        this.entityHit = entity;
        this.hitEntity = entity;
    }

    public HitResult(Entity entity) {
        this(entity, new Vec3(entity.posX, entity.posY, entity.posZ));
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public BlockPos getBlockPosition() {
        return blockPos;
    }

    public Entity getEntity() {
        return entityHit;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HitResult{type=" + type + ", blockpos=" + blockPos + ", side=" + side + ", hitVec=" + hitVec + ", entity=" + entityHit + "}";
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }

    /** The nested type under the name some callers use. */
    public static final class HitType {
        public static final Type MISS = Type.MISS;
        public static final Type BLOCK = Type.BLOCK;
        public static final Type ENTITY = Type.ENTITY;

        private HitType() {
        }
    }
}
