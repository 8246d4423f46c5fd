package game;

import __.Entity;
import common.Bootstrap2;
import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import tag.CompoundTag;
import tag.TagList;
import world.BlockPos;
import geometry.BoundingBox;
import __.Vec3;

public abstract class LivingEntity extends Entity {
    public transient float progress;
    private transient int stateIndex;
    public transient boolean dirty;
    public transient float originY;
    public transient int phase;
    private transient Map slots;
    public transient int attackFrame;
    private transient float spacing;
    public transient float targetY;
    private transient Attributes tracker;
    private transient int fallDepth;
    public static transient boolean showTrackers;
    public transient int movingFlag;
    // Key for decoding this class's encoded strings
    private static transient long stringKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
            0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
            .update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
    private transient int counter;
    // Head and body turn, limb and arm swing, movement input and use speed, under the names the
    // callers use (the other pieces of this class hold headYaw, bodyYaw, limbSwingAmount and
    // moveStrafing).
    public transient float rotationYawHead;
    public transient float prevRotationYawHead;
    public transient float prevHeadYaw;
    public transient float renderYawOffset;
    public transient float prevRenderYawOffset;
    public transient float prevBodyYaw;
    public transient float moveForward;
    public transient float moveSpeed;
    public transient float limbSwing;
    public transient float prevLimbSwingAmount;
    public transient float swingProgress;
    public transient float prevSwingProgress;

    public strictfp ItemStack getHeldItem() {
        return this.createFrames();
    }

    public strictfp ItemStack getItemInSlot(final int slot) {
        return this.frameAt(slot);
    }

    public strictfp void setMoveForward(final float forward) {
        this.moveForward = forward;
    }

    public strictfp void setMoveSpeed(final float speed) {
        this.moveSpeed = speed;
    }

    protected strictfp int reduceIfRandom(final int n) {
        int level = ModifierHelper.levelFor(this);
        // With level L above zero, n drops by one with chance 1/(L+1), e.g. L = 3 gives 1/4; with
        // no level it always drops.
        if (level <= 0 || this.random.nextInt(level + 1) <= 0) {
            return n - 1;
        }
        return n;
    }

    protected strictfp String label() {
        return site$2((int) ((long) -386783958 ^ -386777891),
                0x6fa3f9ab4e0ec380L ^ 0x5aabc58735ed70c6L ^ (stringKey ^ (0x557d2919b6a7d74bL ^ 0x557d75c6e6097fbbL)));
    }

    public strictfp void remove(final int n) {
        final TrackedEntry entry = (TrackedEntry) this.slots.remove(Integer.valueOf(n));
        // Removing an id with no entry does nothing, and the callback runs only for an entry that
        // was actually removed.
        if (entry == null) {
            return;
        }
        this.onSlotRemoved(entry);
    }

    @Override
    public strictfp Vec3 interpolate(final float n) {
        // At n = 1 the current angles are used as they are, with no interpolation.
        if (n == 1.0f) {
            return this.directionFrom(this.pitch, this.targetY);
        }
        // Linear blend between previous and current values, e.g. prevPitch 10, pitch 20, n 0.25
        // gives 12.5.
        return this.directionFrom(this.prevPitch + (this.pitch - this.prevPitch) * n, this.originY + (this.targetY - this.originY) * n);
    }

    public strictfp TrackedEntry findTracked(final TrackedType type) {
        return (TrackedEntry) this.slots.get(type.id);
    }

    public abstract ItemStack createFrames();

    protected strictfp float scaleFor(final DamageSource source, final float n) {
        float result = n;
        if (!source.bypassesArmor()) {
            // Each armor point removes 4% of the damage, e.g. 8 damage with armor 10 becomes 8 *
            // 15 / 25 = 4.8.
            float scaled = result * (25 - this.getArmorValue());
            // Armor is worn down by the full, unreduced amount.
            this.damageArmor(result);
            result = scaled / 25.0f;
        }
        return result;
    }

    public strictfp Collection trackedValues() {
        return this.slots.values();
    }

    protected strictfp void onReset() {
    }

    public strictfp int getMode() {
        return this.fallDepth;
    }

    // Moves next to this entity onto a free spot with ground (or fluid) below; falls back to the other entity's position
    public strictfp void spreadFrom(final Entity other) {
        double destX = other.x;
        double destY = other.getBox().minY + other.heightOffset;
        double destZ = other.z;
        int radius = 1;
        for (int dx = -radius; dx <= radius; ++dx) {
            for (int dz = -radius; dz < radius; ++dz) {
                if (dx != 0 || dz != 0) {
                    final int blockX = (int)(this.x + dx);
                    final int blockZ = (int)(this.z + dz);
                    final BoundingBox box = this.getBox().offset(dx, 1.0, dz);
                    if (!this.world.collisions(box).isEmpty()) {
                        continue;
                    }
                    // A spot whose block below this entity's level has a solid top is taken at
                    // once.
                    if (Terrain.hasSolidTop(this.world, new BlockPos(blockX, (int)this.y, blockZ))) {
                        this.placeAt(this.x + dx, this.y + 1.0, this.z + dz);
                        return;
                    }
                    // Spots over lower ground or fluid are only remembered, and a later match
                    // replaces an earlier one.
                    if (Terrain.hasSolidTop(this.world, new BlockPos(blockX, (int)this.y - 1, blockZ)) || this.world.blockStateAt(new BlockPos(blockX, (int)this.y - 1, blockZ)).block().material() == Material.FLUID) {
                        destX = this.x + dx;
                        destY = this.y + 1.0;
                        destZ = this.z + dz;
                    }
                }
            }
        }
        this.placeAt(destX, destY, destZ);
    }

    public strictfp boolean tryPlace(final Entity other) {
        this.attachTo(other);
        // The result is always false, even after attaching.
        return false;
    }

    @Override
    public strictfp void writeState(final CompoundTag tag) {
        long key = stringKey ^ (0x831ac69e98b727b5L ^ 0x831a8c1d68b23f92L);
        tag.put(site$3((int) ((long) 680621410 ^ 680619597),
                0xc7ffce271a7e42adL ^ 0x81315d586511c3f6L ^ key), this.getHealth());
        // Health is also stored rounded up as a short, e.g. 7.2 becomes 8.
        tag.put(site$4((int) ((long) 1053748172 ^ 1053725259),
                0x19aaff85f6cdb6f8L ^ 0x422c72dee40c5511L ^ key), (short)Math.ceil(this.getHealth()));
        tag.put(site$5((int) ((long) -1618717988 ^ -1618714119),
                0xcf92607cb3a8c514L ^ 0xe5ffca5fa1ba6c4bL ^ key), (short)this.movingFlag);
        tag.putInt(site$6((int) ((long) 1907749887 ^ 1907748584),
                0xeb692749175fd67fL ^ 0xd88510ffa00ad10cL ^ key), this.fallDepth);
        tag.put(site$7((int) ((long) 77030723 ^ 77030334),
                0x4ccc6be3bd796c9bL ^ 0xf5cded9ade0701dL ^ key), (short)this.attackFrame);
        tag.put(site$8((int) ((long) 102793102 ^ 102781615),
                0x8f040c17e46278a5L ^ 0xcdee37ddce4a4ffdL ^ key), this.getAbsorption());
        // Frame modifiers are taken off before the attributes are written and put back afterwards,
        // so the saved values exclude them.
        for (final ItemStack frame : this.allFrames()) {
            if (frame == null) {
                continue;
            }
            this.tracker.removeModifiers(frame.getModifiers());
        }
        tag.put(site$9((int) ((long) 1515675938 ^ 1515683206),
                0x2efabe69af18e3f3L ^ 0xb47507bfe31e53eL ^ key), Attributes.writeAll(this.getAttributeMap()));
        for (final ItemStack frame : this.allFrames()) {
            if (frame == null) {
                continue;
            }
            this.tracker.applyModifiers(frame.getModifiers());
        }
        // The list key is written only when there is at least one entry; reading treats an absent
        // list as no entries.
        if (!this.slots.isEmpty()) {
            final TagList list = new TagList();
            final Iterator iterator = this.slots.values().iterator();
            while (iterator.hasNext()) {
                list.add(((TrackedEntry) iterator.next()).writeTo(new CompoundTag()));
            }
            tag.put(site$10((int) ((long) 670977225 ^ 670978934),
                    0xf94880861e468313L ^ 0x9f75e6fa7e7586d9L ^ key), list);
        }
    }

    @Override
    public strictfp boolean isAnchored() {
        return false;
    }

    @Override
    public strictfp Vec3 currentVector() {
        return this.interpolate(1.0f);
    }

    public strictfp int getCounter() {
        return this.counter;
    }

    @Override
    public strictfp void readState(final CompoundTag tag) {
        long key = stringKey ^ (0x5774edeab6ec13bbL ^ 0x5774d90bec6da5bbL);
        this.setAbsorption(tag.getFloat(site$11((int) ((long) -1121597602 ^ -1121586625),
                0xbb0d9b3e584a7307L ^ 0x854c50f2a363722eL ^ key)));
        if (tag.hasKeyOfType(site$12((int) ((long) 1799325600 ^ 1799334444),
                0x7046a9f03210e1a4L ^ 0x2273e911eccd7868L ^ key), 9) && this.world != null && !this.world.remote) {
            Attributes.readAll(this.getAttributeMap(), tag.getList(site$13((int) ((long) -627993396 ^ -627996568),
                    0xd53ca09245687407L ^ 0xf08130e2bec5dcedL ^ key), 10));
        }
        if (tag.hasKeyOfType(site$14((int) ((long) -2099682346 ^ -2099699818),
                0xb06de597b5d595fdL ^ 0xb7e6c0c3864bdde5L ^ key), 9)) {
            final TagList list = tag.getList(site$15((int) ((long) 1892109214 ^ 1892111393),
                    0x3d4bbfcb9fdea2adL ^ 0x5b76a7d555690940L ^ key), 10);
            for (int i = 0; i < list.size(); ++i) {
                // Entries that fail to parse are skipped; a later entry with the same id replaces
                // an earlier one.
                final TrackedEntry entry = TrackedEntry.fromTag(list.getCompound(i));
                if (entry == null) {
                    continue;
                }
                this.slots.put(entry.getId(), entry);
            }
        }
        // Type 99 matches any numeric tag, so a health value saved under this key in any number
        // form is accepted.
        if (tag.hasKeyOfType(site$16((int) ((long) 1784670244 ^ 1784665883),
                0xe01e4d74823c19a4L ^ 0xb7388d0dcf0812cdL ^ key), 99)) {
            this.setHealth(tag.getFloat(site$17((int) ((long) -153746222 ^ -153739267),
                    0x8e84559e87d33254L ^ 0xc84ab88352381d28L ^ key)));
        }
        else {
            // With no numeric health under the first key, the other key is read as a float or
            // short tag; if it is absent the entity starts at full health, and any other tag type
            // leaves health unchanged.
            final Tag healthTag = tag.getTag(site$18((int) ((long) 1121182296 ^ 1121184978),
                    0x3be76cffb6816585L ^ 0x616d8abba862df58L ^ key));
            if (healthTag == null) {
                this.setHealth(this.getMaxHealth());
            }
            else if (healthTag.typeId() == 5) {
                this.setHealth(((FloatTag)healthTag).floatValue());
            }
            else if (healthTag.typeId() == 2) {
                this.setHealth((float)((ShortTag)healthTag).shortValue());
            }
        }
        this.movingFlag = tag.getShort(site$19((int) ((long) -687937071 ^ -687938909),
                0x7ac0ccbaa462d749L ^ 0x69951f09b0d06874L ^ key));
        this.attackFrame = tag.getShort(site$20((int) ((long) -1907543893 ^ -1907530697),
                0xce7fe878ea96909eL ^ 0xad0799ed9761f05bL ^ key));
        this.fallDepth = tag.getInt(site$21((int) ((long) 402809222 ^ 402805815),
                0x1bfca37e22de58aeL ^ 0x6ed811201440d94aL ^ key));
    }

    public strictfp void tick() {
        // A running action is not restarted during the first half of its phase length; otherwise
        // the phase resets to -1 and the action is sent again.
        if (this.dirty && this.phase < this.phaseLength() / 2 && this.phase >= 0) {
            return;
        }
        this.phase = -1;
        this.dirty = true;
        // Only a server world sends the action message to tracking clients.
        if (!(this.world instanceof ServerWorld)) {
            return;
        }
        ((ServerWorld)this.world).getEntityTracker().sendToTracking(this, new EntityActionMessage(this, 0));
    }

    @Override
    protected strictfp void rollKnockable() {
        // nextDouble is in [0, 1), so resistance of 1 or more never allows knockback, and 0 or
        // less always does.
        this.knockable = this.random.nextDouble() >= this.findTracked(Attributes.RESISTANCE).value();
    }

    public abstract ItemStack frameAt(final int p0);
}
