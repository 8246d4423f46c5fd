// Stand-in for the host's hanging entity: an entity hung on the side of a block (a painting, an item
// frame), with the block position it hangs at and the side it faces; its size in pixels and what it
// drops when broken come from the subclass. Plain: it holds the position and facing and writes them;
// a place is valid where the block behind is solid. Subclasses: __.ArtworkEntity (the painting),
// game.ItemFrameEntity.
package game;

import __.Entity;
import tag.CompoundTag;
import world.BlockPos;

public abstract class HangingEntity extends Entity {
    protected BlockPos anchorPos;
    public Direction facingDirection;
    /** Whether the world adds it even where it would not spawn (__/Marker sets it). */
    public boolean forceSpawn;

    public HangingEntity(World world) {
        super(world);
        setSize(0.5F, 0.5F); // the small entity size the tree's game/AbstractEntity gives
    }

    public HangingEntity(World world, BlockPos pos) {
        this(world);
        this.anchorPos = pos;
    }

    public BlockPos getHangingPosition() {
        return anchorPos;
    }

    // Faces the side and stands at the hanging position.
    public void updateFacing(Direction facing) {
        this.facingDirection = facing;
        this.rotationYaw = this.yaw = facing.getHorizontalIndex() * 90;
        if (anchorPos != null) {
            setPosition(anchorPos.getX() + 0.5D, anchorPos.getY() + 0.5D, anchorPos.getZ() + 0.5D);
        }
    }

    public void updateFacingWithBoundingBox(Direction facing) {
        updateFacing(facing);
    }

    // Whether it can hang where it is: the block it hangs on is solid.
    public boolean isOnValidSurface() {
        if (world == null || anchorPos == null || facingDirection == null) {
            return false;
        }
        return world.getBlockState(anchorPos.offset(facingDirection.getOpposite())).getBlock().getMaterial().isSolid();
    }

    public boolean isPlacementValid() {
        return isOnValidSurface();
    }

    // The size in pixels and the break hook: a subclass overrides one of the two names of each
    // (getWidthPixels or getPixelWidth, getHeightPixels or getPixelHeight, onBroken or onEvent).
    public int getWidthPixels() {
        return getPixelWidth();
    }

    public int getPixelWidth() {
        return getWidthPixels();
    }

    public int getHeightPixels() {
        return getPixelHeight();
    }

    public int getPixelHeight() {
        return getHeightPixels();
    }

    // It was broken (by the entity, or by nothing).
    public void onBroken(Entity entity) {
        onEvent(entity);
    }

    public void onEvent(Entity entity) {
        onBroken(entity);
    }

    /** getHangingPosition under __/Marker's name. */
    public BlockPos getAnchorPos() {
        return getHangingPosition();
    }

    /** isOnValidSurface under __/Marker's name (the leash knot overrides it). */
    public boolean isAnchorValid() {
        return isOnValidSurface();
    }

    /** PLACEHOLDER: the keys it is saved under only outside knowledge could give: neutral names from the fields. */
    public void writeToTag(CompoundTag tag) {
        if (facingDirection != null) {
            tag.setInteger("facing", facingDirection.getHorizontalIndex());
        }
        if (anchorPos != null) {
            tag.setInteger("anchorX", anchorPos.getX());
            tag.setInteger("anchorY", anchorPos.getY());
            tag.setInteger("anchorZ", anchorPos.getZ());
        }
    }

    public void readFromTag(CompoundTag tag) {
        this.anchorPos = new BlockPos(tag.getInteger("anchorX"), tag.getInteger("anchorY"), tag.getInteger("anchorZ"));
        updateFacing(Direction.getHorizontal(tag.getInteger("facing")));
    }

    /** readFromTag under __/Marker's name. */
    public void applyContext(CompoundTag tag) {
        readFromTag(tag);
    }

    /** writeToTagOptional under __/Marker's name. */
    public boolean writeStateIfNeeded(CompoundTag tag) {
        return writeToTagOptional(tag);
    }

    /** getEyeHeight under __/Marker's name. */
    public float getVerticalOffset() {
        return getEyeHeight();
    }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setLocationAndAngles(x, y, z, yaw, pitch);
    }

    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        setPositionAndRotationDirect(x, y, z, yaw, pitch, steps, teleport);
    }
}
