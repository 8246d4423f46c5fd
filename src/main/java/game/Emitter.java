/*
 * Periodically ejects one item stack from a villager owner's slots as a thrown item entity. tick
 * arms a countdown of 10 when the owner is valid, the watched entity is a Villager and that
 * villager can emit, and zeroes it otherwise. emit decrements the countdown and acts only on the
 * call that brings it to zero. On that call it scans the owner's slots, splits off half of a
 * bread, carrot or potato stack, or converts wheat into bread, and launches the result from eye
 * level along the owner's facing direction.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import __.MathUtil;

/**
 * Behavior that periodically ejects one stack from its owner's slots as an item entity aimed where
 * the owner faces.
 */
public final class Emitter extends WatchClosestGoal
{
    public static transient boolean disabled;
    private static transient long key = Bootstrap2.combine(
            0x7b5e85de472d1a05L ^ 0x9157a281c4289468L,
            0x4fabe2c7fb6ed3a2L ^ 0xd4ce8447e981e460L,
            MethodHandles.lookup().lookupClass()
    ).update(
            0x4004ba8b351185c9L ^ 0x4004d90e2bc4db49L
    );
    private transient Villager owner;
    /**
     * Counts emit calls down from 10. A tick whose checks pass sets it back to 10, so emission
     * needs ten emit calls with no such tick between them. A tick whose checks fail sets it to 0,
     * dropping the pending emission.
     */
    private transient int delay;

    @Override
    public strictfp void tick() {
        super.tick();
        if (!this.owner.isValid() || !(this.entity instanceof Villager)) {
            this.delay = 0;
            return;
        }
        if (disabled) {
            throw null;
        }
        if (!((Villager)this.entity).canEmit()) {
            this.delay = 0;
            return;
        }
        this.delay = 10;
    }
    
    @Override
    public strictfp void emit() {
        super.emit();
        if (this.delay <= 0) {
            return;
        }
        if (disabled) {
            throw null;
        }
        // Pre-decrement: starting from 10, calls one through nine return here and the tenth
        // reaches zero and falls through.
        if (--this.delay != 0) {
            return;
        }
        final Inventory inventory = this.owner.getSlots();
        for (int i = 0; i < inventory.size(); ++i) {
            ItemStack result = null;
            final ItemStack stack;
            if ((stack = inventory.getSlot(i)) != null) {
                final Item item = stack.getKind();
                if (item == Items.BREAD || item == Items.CARROT || item == Items.POTATO) {
                    // hand out half of a larger stack
                    if (stack.count > 3) {
                        // For example, a count of 7 gives half 3, leaving 4 in the slot and
                        // ejecting 3; the guard of more than 3 always leaves at least 2 behind.
                        final int half = stack.count / 2;
                        stack.count -= half;
                        result = new ItemStack(item, half, stack.getFlags());
                    }
                } else if (item == Items.WHEAT && stack.count > 5) {
                    // turn raw items into products at three to one
                    final int used = stack.count / 2 / 3 * 3;
                    // Half the wheat, rounded down to a multiple of three, is consumed at one
                    // bread per three: 13 gives 13/2=6, then 6/3*3=6 used, 2 bread, 7 left; 6
                    // gives 3 used, 1 bread.
                    final int produced = used / 3;
                    stack.count -= used;
                    result = new ItemStack(Items.BREAD, produced, 0);
                }
                if (stack.count <= 0) {
                    inventory.emitAt(i, null);
                }
            }
            if (result != null) {
                // Spawns the item 0.3 below eye height; the constant is float 0.3 widened to
                // double.
                final double y = this.owner.y - 0.30000001192092896 + this.owner.getEyeHeight();
                final ItemEntity itemEntity = new ItemEntity(this.owner.world, this.owner.x, y, this.owner.z, result);
                final float speed = 0.3f;
                final float yaw = this.owner.yaw;
                final float pitch = this.owner.pitch;
                // Yaw and pitch are converted from degrees to radians. Yaw 0 with pitch 0 gives
                // motion (0, 0.1, 0.3), and yaw 90 gives motionX -0.3; the added 0.1 on Y lifts
                // the throw slightly.
                itemEntity.motionX = -MathUtil.sin(yaw / 180.0f * 3.1415927f) * MathUtil.cos(pitch / 180.0f * 3.1415927f) * speed;
                itemEntity.motionZ = MathUtil.cos(yaw / 180.0f * 3.1415927f) * MathUtil.cos(pitch / 180.0f * 3.1415927f) * speed;
                itemEntity.motionY = -MathUtil.sin(pitch / 180.0f * 3.1415927f) * speed + 0.1f;
                itemEntity.spawn();
                this.owner.world.addEntity(itemEntity);
                // Stops after the first stack, so one call emits at most one item entity.
                break;
            }
        }
    }
    
    public Emitter(final Villager owner) {
        super(owner, Villager.class, 3.0f, 0.02f);
        this.owner = owner;
    }
}
