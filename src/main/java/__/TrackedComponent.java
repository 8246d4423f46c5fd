/*
 * Makes a minecart entity carry command-block logic. An anonymous controller reports the cart's
 * world, position and entity id, and mirrors its value and key into synced slots 23 and 24. Saving
 * writes the controller's state and refreshes those slots, and loading reads that state back. A
 * change to either slot is copied into the controller by setState. Interaction hands the player to
 * the controller, and moveTo activates it no more than once every four ticks.
 */
package __;

import io.netty.buffer.ByteBuf;
import game.World;
import game.Player;
import game.BlockState;
import game.Blocks;
import game.CommandBlockLogic;
import game.Minecart;
import tag.CompoundTag;
import world.BlockPos;
import worldgen.ChatComponent$Serializer;

public final class TrackedComponent extends Minecart {

    /**
     * Runs every tick (interval 1) and spawns output half a block above the cart's position.
     */
    private transient CommandBlockLogic controller = new CommandBlockLogic () {

        @Override
        public World level(){
            return level;
        }

        @Override
        public Entity owner(){
            return TrackedComponent.this;
        }

        @Override
        public Vec3 spawnLocation() {
            return new Vec3(posX, posY + 0.5D, posZ);
        }

        @Override
        public void syncState() {
            TrackedComponent.this.sync().writeValue(23, value());
            TrackedComponent.this.sync().writeValue(24, ChatComponent$Serializer.toJson(key()));
        }

        @Override
        public void writeSpawnData(final ByteBuf buf) {
            buf.writeInt(getEntityId());
        }

        @Override
        public int updateInterval() {
            return 1;
        }

        @Override
        public BlockPos createTarget() {
            return new BlockPos(posX, posY, posZ);
        }
    };

    /**
     * Tick count at the last activation; starting at 0, the first activation needs ticksExisted of
     * at least 4.
     */
    private transient int syncData = 0;

    public TrackedComponent(final World level){
        super(level);
    }

    public TrackedComponent(final World level, final double posX, final double posY, final double posZ){
        super(level, posX, posY, posZ);
    }

    @Override public void writeState(final CompoundTag packet) {
        super.writeState(packet);

        controller.writeTo(packet);

        sync().writeValue(23, controller().value());
        sync().writeValue(24, ChatComponent$Serializer.toJson(controller().key()));
    }

    @Override protected void entityInit() {
        super.entityInit();

        // Both slots start as empty strings until writeState or syncState fills them.
        sync().writeString(23, "");
        sync().writeString(24, "");
    }

    @Override public void readState(final CompoundTag packet) {
        super.readState(packet);

        controller.readFrom(packet);
    }

    @Override public void setState(final int type){
        super.setState(type);

        // Slot 24 stores the key as JSON, so it is parsed back, while slot 23 is copied as is.
        if (type == 24) {
            try {
                controller.setKey(ChatComponent$Serializer.fromJson(sync().readValue(24)));
            } catch (Throwable ignored) {
                // unreadable stored text leaves the current key unchanged
            }
        } else if (type == 23)
            controller.setValue(sync().readValue(23));
    }

    @Override
    public Kind kind() {
        return Kind.TRACKED;
    }

    @Override public boolean interact(final Player player) {
        controller.handleInteraction(player);
        return true;
    }

    @Override public void moveTo(final int x, final int y, final int z,final boolean delta){
        if (!delta) return;
        // After firing at tick 10, ticks 11 to 13 are skipped and tick 14 fires again.
        if (ticksExisted - syncData < 4) return;

        controller().activate(level);
        syncData = ticksExisted;
    }

    public CommandBlockLogic controller(){
        return controller;
    }

    @Override public BlockState behavior() {
        return Blocks.COMMAND_BLOCK.getDefaultState();
    }
}
