/*
 * Simulates a rideable boat. Each tick, onUpdate measures how much of the hull is in water,
 * applies buoyancy, rider thrust and drag, then moves the boat. It also turns the boat toward its
 * motion and breaks it on a fast horizontal crash. updateFallState breaks it after a fall of more
 * than three blocks. On the remote side with pathing on, setPositionAndRotation2 stores lerp
 * targets that onUpdate approaches instead of running physics. Hit state lives in data-watcher
 * slots 17 to 19, registered in entityInit. The game-rule names checked before items drop come
 * from site$0 to site$2, which link a call site once, decode the string through decryptString and
 * cache it per slot in CallSiteLinkage.
 */
package worldgen;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.Blocks;
import game.Material;
import tag.CompoundTag;
import game.LivingEntity;
import game.Player;
import game.Item;
import game.Items;
import game.DamageSource;
import world.BlockPos;
import __.MathUtil;
import geometry.BoundingBox;
import __.Entity;
import game.ParticleType;
import game.EntityDamageSourceIndirect;

// Rideable boat that floats on water and breaks on hard collisions or falls.
public final class Boat extends Entity
{
    /**
     * When true, the remote side only interpolates toward received positions, and each update is
     * spread over posRotationIncrements + 5 ticks. When false, updates within one block are
     * ignored and the full physics runs on both sides.
     */
    private transient boolean pathing = true;
    /**
     * Scales rider thrust in onUpdate. It is kept between 0.07 and 0.35, and each tick it moves
     * 1/35 of the gap toward one bound.
     */
    private transient double slipFactor = 0.07;

    /**
     * Rotation targets written by setPositionAndRotation2 and approached by the remote-side
     * interpolation in onUpdate.
     */
    private transient double lerpYaw;
    private transient double targetPitch;

    // Ticks left to interpolate towards the lerp target
    private transient int ticksLeft;

    /**
     * Position target of the interpolation; onUpdate covers 1/ticksLeft of the remaining distance
     * per tick.
     */
    private transient double lerpX, lerpY, lerpZ;

    /**
     * Copy of the last velocity given to setVelocity. A non-teleport position update restores
     * motion from it, so an update that arrives after setVelocity keeps that velocity.
     */
    private transient double savedMotionX, savedMotionY, savedMotionZ;

    /**
     * Class-wide base value built by Bootstrap2. Each method XORs it with its own constant to get
     * the long it passes to the string lookups, and the static initializer derives its DES key the
     * same way.
     */
    private static transient long keyBase = Bootstrap2.combine(0x657924a393b8273eL ^ 0x85dbd732569fde76L,
            0x3b09040dcb78b32bL ^ 0xc9ab00bb120a1e78L, MethodHandles.lookup().lookupClass())
            .update(0xb321f2fe88057ce7L ^ 0xb321e1a3897db0d2L);
    /**
     * Ciphertext for each string slot, filled once by the static initializer and indexed by
     * decryptString.
     */
    private static transient String[] cipherTexts;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, so one
     * thread does not reinitialise a Cipher another thread is using.
     */
    private static transient Map threadKeys = new HashMap<>(13);
    /**
     * Lazily filled cache of decoded strings, parallel to cipherTexts; a null entry means the slot
     * has not been decoded yet.
     */
    private static transient String[] decryptedTexts;

    static {
        // Derives a DES key from keyBase, splits the packed data into length-prefixed chunks and
        // decrypts each chunk into cipherTexts.
        try {
            long key = keyBase ^ (0x450d50c54654b7edL ^ 0x450d528989c749d5L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Writes the key big-endian: byte 0 is the top eight bits and byte i is (key << 8i)
            // >>> 56. For example, 0x0102030405060708 gives the bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] texts = new String[2];
            int count = 0;
            String packed = "";
            int length = "".length();
            // The first chunk is 24 characters long. Each later chunk's length is the character
            // just after the previous chunk, and offset++ skips that length character. Trace:
            // offset goes from -1 to 0, reads [0,24) and becomes 24. Then chunk = charAt(24),
            // offset becomes 25, and the next read is [25, 25+chunk).
            int chunk = 24;
            int offset = -1;
            while (true) {
                offset++;
                String part = packed.substring(offset, offset + chunk);
                // ISO-8859-1 turns each char into exactly one byte, so the chunk's bytes go to the
                // cipher unchanged.
                texts[count++] = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(offset);
            }
            cipherTexts = texts;
            decryptedTexts = new String[2];
        } catch (Throwable t) {
            // rethrow$ throws the original throwable as is, even a checked one, because the
            // generic cast is erased.
            throw rethrow$(t);
        }
    }

    /**
     * Flags the boat as blocking spawning and gives it a 1.5-wide, 0.6-tall box.
     */
    public Boat(final World world) {
        super(world);
        this.blocksSpawning = true;
        setSize(1.5f, 0.6f);
    }

    @Override
    public strictfp double getMountedYOffset() {
        // The rider sits 0.3 below posY; updateRiderPosition adds this to the rider's own Y
        // offset.
        return -0.30;
    }

    @Override
    public strictfp void readEntityFromNBT(final CompoundTag tag) {
    }

    @Override
    public strictfp void setVelocity(final double motionX, final double motionY, final double motionZ) {
        // Sets live motion and the saved copy together, so a later setPositionAndRotation2
        // restores this same velocity.
        this.savedMotionX = this.motionX = motionX;
        this.savedMotionY = this.motionY = motionY;
        this.savedMotionZ = this.motionZ = motionZ;
    }

    @Override
    public strictfp void setPositionAndRotation2(final double x, final double y, final double z, final float yaw, final float pitch, final int posRotationIncrements, final boolean teleport) {
        // A teleport while ridden snaps straight to the target. Setting prev to the new position
        // and ticksLeft to 0 leaves nothing to interpolate, and all motion is cleared.
        if (teleport && this.riddenByEntity != null) {
            this.posX = x;
            this.prevPosX = x;
            this.posY = y;
            this.prevPosY = y;
            this.posZ = z;
            this.prevPosZ = z;
            this.rotationYaw = yaw;
            this.rotationPitch = pitch;
            this.ticksLeft = 0;
            this.setPosition(x, y, z);
            this.savedMotionX = 0.0;
            this.motionX = 0.0;
            this.savedMotionY = 0.0;
            this.motionY = 0.0;
            this.savedMotionZ = 0.0;
            this.motionZ = 0.0;
            return;
        }
        // Without pathing, a target whose squared distance is at most 1 is ignored. A delta of
        // (0.5, 0.5, 0.5) gives 0.75 and is dropped; (0.6, 0.6, 0.6) gives 1.08 and is accepted
        // with three ticks.
        if (this.pathing) {
            this.ticksLeft = posRotationIncrements + 5;
        }
        else {
            final double d3 = x - this.posX;
            final double d4 = y - this.posY;
            final double d5 = z - this.posZ;
            if (d3 * d3 + d4 * d4 + d5 * d5 <= 1.0) {
                return;
            }
            this.ticksLeft = 3;
        }
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        this.lerpYaw = yaw;
        this.targetPitch = pitch;
        // Motion may have been changed since setVelocity, so the saved velocity is put back for
        // the new interpolation.
        this.motionX = this.savedMotionX;
        this.motionY = this.savedMotionY;
        this.motionZ = this.savedMotionZ;
    }

    @Override
    public strictfp boolean interactFirst(final Player player) {
        // A boat already ridden by a different player refuses the interaction. Mounting happens
        // only on the server side.
        if (this.riddenByEntity != null && this.riddenByEntity instanceof Player && this.riddenByEntity != player) {
            return false;
        }
        if (this.worldObj.isRemote) {
            return false;
        }
        player.mountEntity(this);
        return false;
    }

    @Override
    protected strictfp void updateFallState(final double y, final boolean onGround, final Block landedState, final BlockPos pos) {
        // Per-method key passed with the slot index to site$2.
        final long key = keyBase ^ (0x9622175c4b06580eL ^ 0x962219bf53ee768cL);
        if (onGround) {
            // A landing after more than three blocks of fall calls fall with multiplier 1. On the
            // server side it also kills a live boat. The boat drops three planks and two sticks
            // only when the game rule read through site$2 is true.
            if (this.fallDistance > 3.0f) {
                this.fall(this.fallDistance, 1.0f);
                if (!this.worldObj.isRemote && !this.isDead) {
                    this.setDead();
                    if (this.worldObj.getGameRules().getBoolean(site$2(412670693 ^ 412668592, 0xd2cd5cc68be6e02eL ^ 0xbfecd0a40249c660L ^ key))) {
                        for (int materialCost = 0; materialCost < 3; ++materialCost) {
                            this.dropItemWithOffset(Item.getItemFromBlock(Blocks.planks), 1, 0.0f);
                        }
                        for (int stickCost = 0; stickCost < 2; ++stickCost) {
                            this.dropItemWithOffset(Items.stick, 1, 0.0f);
                        }
                    }
                }
                // The fall is reset on both sides once it has been handled, so one landing is not
                // counted again.
                this.fallDistance = 0.0f;
            }
        }
        else if (this.worldObj.getBlockState(new BlockPos(this).down()).getBlock().getMaterial() != Material.water && y < 0.0) {
            this.fallDistance = (float)(this.fallDistance - y);
        }
    }

    @Override
    public strictfp boolean canBePushed() {
        return true;
    }

    @Override
    protected strictfp boolean canTriggerWalking() {
        return false;
    }

    @Override
    public strictfp void writeEntityToNBT(final CompoundTag tag) {
    }

    @Override
    public strictfp boolean attackEntityFrom(final DamageSource source, final float amount) {
        // Per-method key passed with the slot index to site$1.
        final long key = keyBase ^ (0xf50cfd5b4a63c103L ^ 0xf50cfa1149cf4f89L);
        if (this.isEntityInvulnerable(source)) {
            return false;
        }
        // Remote or dead boats report the hit as handled without changing state.
        if (this.worldObj.isRemote || this.isDead) {
            return true;
        }
        // An indirect hit caused by the boat's own rider is refused.
        if (this.riddenByEntity != null && this.riddenByEntity == source.getEntity() && source instanceof EntityDamageSourceIndirect) {
            return false;
        }
        // Flips the wobble direction, restarts the 10-tick hit timer and adds ten times the
        // damage. Wobble decays by one per tick in onUpdate, so with 1-damage hits about five
        // quick hits push it past 40 and break the boat.
        this.setDamageTaken(-this.getDamageTaken());
        this.setTimeSinceHit(10);
        this.setDamageWobble(this.getDamageWobble() + amount * 10.0f);
        this.setBeenAttacked();
        // A creative-mode player breaks the boat at once, and this path drops no item.
        final boolean instantKill = source.getEntity() instanceof Player && ((Player)source.getEntity()).capabilities.isCreativeMode;
        if (instantKill || this.getDamageWobble() > 40.0f) {
            if (this.riddenByEntity != null) {
                // The rider is handed to mountEntity with this boat before the boat is removed.
                this.riddenByEntity.mountEntity(this);
            }
            // Drops the boat item only on a normal break and only when the game rule read through
            // site$1 is true.
            if (!instantKill && this.worldObj.getGameRules().getBoolean(site$1(-791885618 ^ -791887717, 0xf124a4918d7ccbfL ^ 0x6233cf828a3c4af9L ^ key))) {
                this.dropItemWithOffset(Items.boat, 1, 0.0f);
            }
            this.setDead();
        }
        return true;
    }

    @Override
    public strictfp boolean canBeCollidedWith() {
        // Once dead, the boat no longer takes hits or ray traces.
        return !this.isDead;
    }

    @Override
    public strictfp void performHurtAnimation() {
        // Uses the same direction flip and timer as attackEntityFrom, but scales the existing
        // wobble by 11 instead of adding damage.
        this.setDamageTaken(-this.getDamageTaken());
        this.setTimeSinceHit(10);
        this.setDamageWobble(this.getDamageWobble() * 11.0f);
    }

    @Override
    public strictfp void updateRiderPosition() {
        if (this.riddenByEntity != null) {
            // Shifts the rider 0.4 along the (cos yaw, sin yaw) direction. Yaw 0 puts the rider at
            // posX + 0.4; yaw 90 puts the rider at posZ + 0.4.
            final double offsetX = Math.cos(this.rotationYaw * Math.PI / 180.0) * 0.4;
            final double offsetZ = Math.sin(this.rotationYaw * Math.PI / 180.0) * 0.4;
            this.riddenByEntity.setPosition(this.posX + offsetX, this.posY + this.getMountedYOffset() + this.riddenByEntity.getYOffset(), this.posZ + offsetZ);
        }
    }

    public Boat(final World world, final double x, final double y, final double z)
    {
        // Setting prev equal to the spawn position keeps the first rendered frame from sliding in
        // from the origin.
        this(world);
        this.setPosition(x, y, z);
        this.motionX = 0.0;
        this.motionY = 0.0;
        this.motionZ = 0.0;
        this.prevPosX = x;
        this.prevPosY = y;
        this.prevPosZ = z;
    }
    
    @Override
    public strictfp void onUpdate()
    {
        // Per-method key passed with the slot index to site$0.
        final long key = keyBase ^ (0x83ad77513e3c3e0dL ^ 0x83ad641b39526572L);

        super.onUpdate();

        // Counts down the hit timer and wobble toward zero, one unit per tick.
        if (this.getTimeSinceHit() > 0)
            this.setTimeSinceHit(this.getTimeSinceHit() - 1);

        if (this.getDamageWobble() > 0.0f)
            this.setDamageWobble(this.getDamageWobble() - 1.0f);

        // Stores the start-of-tick position; the heading step near the end compares against it
        // after moveEntity.
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;
        // Each of the five horizontal slices is shifted 0.125 down and adds 0.2 when it touches
        // water. With the 0.6 height, slice 0 spans minY - 0.125 to minY - 0.005.
        final int slices = 5;
        double submerged = 0.0D;

        // Share of the bounding box height that lies in water
        for (int slice = 0; slice < slices; ++slice)
        {
            double sliceMinY = this.getEntityBoundingBox().minY
                    + (this.getEntityBoundingBox().maxY - this.getEntityBoundingBox().minY) * slice / slices - 0.125D;
            double sliceMaxY = this.getEntityBoundingBox().minY
                    + (this.getEntityBoundingBox().maxY - this.getEntityBoundingBox().minY) * (slice + 1) / slices - 0.125D;
            BoundingBox sliceBox = new BoundingBox(this.getEntityBoundingBox().minX, sliceMinY,
                    this.getEntityBoundingBox().minZ, this.getEntityBoundingBox().maxX, sliceMaxY,
                    this.getEntityBoundingBox().maxZ);

            if (this.worldObj.isAABBInMaterial(sliceBox, Material.water))
            {
                submerged += 1.0D / slices;
            }
        }

        // Horizontal speed at the start of the tick. It drives the splash count, the slip ramp
        // test and the crash threshold.
        double xzMag = Math.sqrt(this.motionX * this.motionX + this.motionZ * this.motionZ);

        // Above 0.2975 the loop spawns 1 + xzMag*60 splash particles, rounded up; a speed of 0.3
        // gives 19.
        if (xzMag > 0.2975D)
        {
            double cos = Math.cos(this.rotationYaw * Math.PI / 180.0D);
            double sin = Math.sin(this.rotationYaw * Math.PI / 180.0D);

            for (int i = 0; i < 1.0D + xzMag * 60.0D; ++i)
            {
                // along is in [-1, 1) and side is ±0.7. Each particle goes either to a point along
                // a side of the hull or to the front (pos + cos, sin) with sideways spread.
                double along = this.rand.nextFloat() * 2.0F - 1.0F;
                double side = (this.rand.nextInt(2) * 2 - 1) * 0.7D;

                if (this.rand.nextBoolean())
                {
                    double px = this.posX - cos * along * 0.8D + sin * side;
                    double pz = this.posZ - sin * along * 0.8D - cos * side;
                    this.worldObj.spawnParticle(ParticleType.WATER_SPLASH, px, this.posY - 0.125D, pz, this.motionX, this.motionY, this.motionZ, new int[0]);
                }
                else
                {
                    double px = this.posX + cos + sin * along * 0.7D;
                    double pz = this.posZ + sin - cos * along * 0.7D;
                    this.worldObj.spawnParticle(ParticleType.WATER_SPLASH, px, this.posY - 0.125D, pz, this.motionX, this.motionY, this.motionZ, new int[0]);
                }
            }
        }

        // With pathing on, the remote side only interpolates or extrapolates and returns before
        // buoyancy, steering or collision handling.
        if (this.worldObj.isRemote && this.pathing)
        {
            if (this.ticksLeft > 0)
            {
                // Each tick covers 1/ticksLeft of the remaining gap. A target 2 blocks away with
                // ticksLeft 4 moves 0.5 now, and the final tick, with ticksLeft 1, lands exactly
                // on the target.
                double lerpedX = this.posX + (this.lerpX - this.posX) / this.ticksLeft;
                double lerpedY = this.posY + (this.lerpY - this.posY) / this.ticksLeft;
                double lerpedZ = this.posZ + (this.lerpZ - this.posZ) / this.ticksLeft;
                // Wrapping makes the turn take the short way: from 170 to -170 the step is +20,
                // not -340.
                double wrappedYaw = MathUtil.wrapAngleTo180(this.lerpYaw - this.rotationYaw);
                this.rotationYaw = (float)(this.rotationYaw + wrappedYaw / this.ticksLeft);
                this.rotationPitch = (float)(this.rotationPitch + (this.targetPitch - this.rotationPitch) / this.ticksLeft);
                --this.ticksLeft;
                this.setPosition(lerpedX, lerpedY, lerpedZ);
                this.setRotation(this.rotationYaw, this.rotationPitch);
                return;
            }

            // With no interpolation left, it extrapolates from motion and uses the same ground
            // halving and drag as the server path.
            double nextX = this.posX + this.motionX;
            double nextY = this.posY + this.motionY;
            double nextZ = this.posZ + this.motionZ;
            this.setPosition(nextX, nextY, nextZ);

            if (this.onGround)
            {
                this.motionX *= 0.5D;
                this.motionY *= 0.5D;
                this.motionZ *= 0.5D;
            }

            this.motionX *= 0.9900000095367432D;
            this.motionY *= 0.949999988079071D;
            this.motionZ *= 0.9900000095367432D;
            return;
        }

        // Below full submersion, motionY gets 0.04*(2s-1): s = 0 gives -0.04, s = 0.4 gives -0.008
        // and s = 0.6 gives +0.008. When fully under water, a downward speed is halved and a small
        // lift of 0.007 is added.
        if (submerged < 1.0D)
        {
            double buoyancy = submerged * 2.0D - 1.0D;
            this.motionY += 0.03999999910593033D * buoyancy;
        }
        else
        {
            if (this.motionY < 0.0D)
            {
                this.motionY /= 2.0D;
            }

            this.motionY += 0.007000000216066837D;
        }

        if (this.riddenByEntity instanceof LivingEntity)
        {
            LivingEntity rider = (LivingEntity)this.riddenByEntity;
            // Strafing shifts the thrust direction by 90 degrees per unit. Thrust equals
            // moveForward times slipFactor times 0.05, so 0.0035 per tick at the minimum slip of
            // 0.07.
            float riderYaw = this.riddenByEntity.rotationYaw + -rider.moveStrafing * 90.0F;
            this.motionX += -Math.sin(riderYaw * 3.1415927F / 180.0F) * this.slipFactor * rider.moveForward * 0.05000000074505806D;
            this.motionZ += Math.cos(riderYaw * 3.1415927F / 180.0F) * this.slipFactor * rider.moveForward * 0.05000000074505806D;
        }

        // Speed is capped at 0.35 while keeping its direction. A speed of 0.7 gets scale 0.5 on
        // both axes.
        double speed = Math.sqrt(this.motionX * this.motionX + this.motionZ * this.motionZ);

        if (speed > 0.35D)
        {
            double scale = 0.35D / speed;
            this.motionX *= scale;
            this.motionZ *= scale;
            speed = 0.35D;
        }

        // If this tick's thrust raised speed above the start-of-tick speed, slipFactor rises by
        // 1/35 of its gap to 0.35, so 0.07 becomes 0.078. Otherwise it decays toward 0.07 in the
        // same way.
        if (speed > xzMag && this.slipFactor < 0.35D)
        {
            this.slipFactor += (0.35D - this.slipFactor) / 35.0D;

            if (this.slipFactor > 0.35D)
            {
                this.slipFactor = 0.35D;
            }
        }
        else
        {
            this.slipFactor -= (this.slipFactor - 0.07D) / 35.0D;

            if (this.slipFactor < 0.07D)
            {
                this.slipFactor = 0.07D;
            }
        }

        // Clear snow layers and lily pads around the hull
        for (int corner = 0; corner < 4; ++corner)
        {
            // corner%2 and corner/2 give offsets of ±0.4 on X and Z, so the four hull corners are
            // checked at floor(posY) and the block above.
            int blockX = MathUtil.floor(this.posX + (corner % 2 - 0.5D) * 0.8D);
            int blockZ = MathUtil.floor(this.posZ + (corner / 2 - 0.5D) * 0.8D);

            for (int layer = 0; layer < 2; ++layer)
            {
                int blockY = MathUtil.floor(this.posY) + layer;
                BlockPos pos = new BlockPos(blockX, blockY, blockZ);
                Block block = this.worldObj.getBlockState(pos).getBlock();

                if (block == Blocks.snowLayer)
                {
                    // Snow layers are removed outright and lily pads are destroyed with their
                    // drops. Either one clears collidedHorizontally.
                    this.worldObj.setBlockToAir(pos);
                    this.collidedHorizontally = false;
                }
                else if (block == Blocks.waterlily)
                {
                    this.worldObj.destroyBlock(pos, true);
                    this.collidedHorizontally = false;
                }
            }
        }

        // Grounded boats lose half of their motion before moving.
        if (this.onGround)
        {
            this.motionX *= 0.5D;
            this.motionY *= 0.5D;
            this.motionZ *= 0.5D;
        }

        // moveEntity resolves block collisions and sets collidedHorizontally, which the crash test
        // below reads.
        this.moveEntity(this.motionX, this.motionY, this.motionZ);

        // A wall hit while the start-of-tick speed exceeded 0.2975 kills the boat on the server
        // side. It drops three planks and two sticks if the game rule read through site$0 is true.
        if (this.collidedHorizontally && xzMag > 0.2975D)
        {
            if (!this.worldObj.isRemote && !this.isDead)
            {
                this.setDead();

                if (this.worldObj.getGameRules().getBoolean(site$0(-1411163992 ^ -1411172032, 0x1353ef16fde4afd4L ^ 0x36e4c17a9b7215dbL ^ key)))
                {
                    for (int materialCost = 0; materialCost < 3; ++materialCost)
                    {
                        this.dropItemWithOffset(Item.getItemFromBlock(Blocks.planks), 1, 0.0F);
                    }

                    for (int stickCost = 0; stickCost < 2; ++stickCost)
                    {
                        this.dropItemWithOffset(Items.stick, 1, 0.0F);
                    }
                }
            }
        }
        else
        {
            // Drag applies only when the boat did not crash: 0.99 horizontally and 0.95
            // vertically.
            this.motionX *= 0.9900000095367432D;
            this.motionY *= 0.949999988079071D;
            this.motionZ *= 0.9900000095367432D;
        }

        this.rotationPitch = 0.0F;

        double yaw = this.rotationYaw;
        // The heading is taken from the new position back to the previous one. Moving +0.1 on X
        // gives difX = -0.1 and atan2(0, -0.1), which is 180 degrees. Below a squared move of
        // 0.001, about 0.0316 blocks, the current yaw is kept.
        double difX = this.prevPosX - this.posX;
        double difZ = this.prevPosZ - this.posZ;

        if (difX * difX + difZ * difZ > 0.001D)
        {
            yaw = (double)((float)(MathUtil.atan2(difZ, difX) * 180.0D / Math.PI));
        }

        // Turns at most 20 degrees per tick toward the heading, using the short way.
        double yawStep = MathUtil.wrapAngleTo180(yaw - this.rotationYaw);

        if (yawStep > 20.0D) yawStep = 20.0D;
        if (yawStep < -20.0D) yawStep = -20.0D;

        this.setRotation(this.rotationYaw = (float)(this.rotationYaw + yawStep), this.rotationPitch);

        // Only the server side pushes neighbours and clears the rider.
        if (this.worldObj.isRemote)
        {
            return;
        }

        // The search box is widened by 0.2 horizontally. Only other pushable boats that are not
        // the rider receive applyEntityCollision from this boat.
        List list = this.worldObj.getEntitiesWithinAABBExcludingEntity(this, this.getEntityBoundingBox().expand(0.20000000298023224D, 0.0D, 0.20000000298023224D));

        if (list != null && !list.isEmpty())
        {
            Iterator iterator = list.iterator();

            while (iterator.hasNext())
            {
                Entity entity = (Entity)iterator.next();

                if (entity != this.riddenByEntity && entity.canBePushed() && entity instanceof Boat)
                {
                    entity.applyEntityCollision(this);
                }
            }
        }

        // Drops the reference to a rider that has died.
        if (this.riddenByEntity != null && this.riddenByEntity.isDead)
        {
            this.riddenByEntity = null;
        }
    }

    @Override
    public strictfp BoundingBox getCollisionBox(final Entity other) {
        // Any other entity is tested against the boat using its own bounding box.
        return other.getEntityBoundingBox();
    }
    
    @Override
    public strictfp BoundingBox getCollisionBoundingBox() {
        // The boat's own box serves as a solid collision box.
        return this.getEntityBoundingBox();
    }

    /**
     * Returns the direction of the hit wobble; it flips with every hit.
     */
    public strictfp int getDamageTaken() {
        // Data-watcher slot 18, which entityInit starts at 1.
        return this.dataWatcher.getWatchableObjectInt(18);
    }

    /**
     * Sets the direction of the hit wobble.
     */
    public strictfp void setDamageTaken(final int value) {
        this.dataWatcher.updateObject(18, value);
    }

    /**
     * Gets the ticks left of the hit animation.
     */
    public strictfp int getTimeSinceHit() {
        // Data-watcher slot 17, which entityInit starts at 0. Hits set it to 10 and onUpdate
        // lowers it by 1 per tick.
        return this.dataWatcher.getWatchableObjectInt(17);
    }

    /**
     * Sets the ticks left of the hit animation.
     */
    public strictfp void setTimeSinceHit(final int value) {
        this.dataWatcher.updateObject(17, value);
    }

    /**
     * Gets the damage taken; it decays by one each tick.
     */
    public strictfp float getDamageWobble() {
        // Data-watcher slot 19. A value above 40 in attackEntityFrom breaks the boat.
        return this.dataWatcher.getWatchableObjectFloat(19);
    }

    /**
     * Sets the damage taken.
     */
    public strictfp void setDamageWobble(final float value) {
        this.dataWatcher.updateObject(19, value);
    }

    @Override
    protected strictfp void entityInit() {
        // The slot ids must match the getters and setters, and the initial values fix their types
        // (int, int, float).
        this.dataWatcher.addObject(17, 0);
        this.dataWatcher.addObject(18, 1);
        this.dataWatcher.addObject(19, 0.0f);
    }

    /**
     * Chooses between the two interpolation modes of setPositionAndRotation2 and whether remote
     * onUpdate skips physics.
     */
    public strictfp void setPathing(final boolean val) {
        pathing = val;
    }
    
    /**
     * The slot index is x ^ (s & 0x7FFF) ^ 0x14B1, and the full s is the DES key. Example: x =
     * 0x14B1 with s low bits 0 gives slot 0. A decoded result is cached, so each slot is decrypted
     * at most once unless threads race.
     */
    private static final String decryptString(final int x, final long s) {
        try {
            final int i = x ^ (int) (s & 0x7FFFL) ^ 0x14B1;
            if (decryptedTexts[i] == null) {
                Object[] o;
                try {
                    final Long currentThreadId = Thread.currentThread().getId();
                    o = (Object[]) threadKeys.get(currentThreadId);
                    if (o == null) {
                        // Each thread builds its Cipher, factory and IV once and then reuses them
                        // for every later slot.
                        o = new Object[3];
                        o[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        o[1] = SecretKeyFactory.getInstance("DES");

                        byte[] IV = new byte[8];
                        o[2] = new IvParameterSpec(IV);

                        threadKeys.put(currentThreadId, o);
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment1435", ex);
                }
                // Same big-endian byte layout as the static initializer, but built from s.
                final byte[] sb = new byte[8];
                sb[0] = (byte) (s >>> 56);

                int i2 = 1; while (i2 < 8) {
                    sb[i2] = (byte) (s << i2 * 8 >>> 56);
                    ++i2;
                }
                
                final DESKeySpec spec = new DESKeySpec(sb);

                SecretKey secretKey = ((SecretKeyFactory) o[1]).generateSecret(spec);

                ((Cipher)o[0]).init(2, secretKey, (IvParameterSpec)o[2]);

                // ISO-8859-1 returns the stored characters as single bytes for the cipher.
                byte[] encrypted = cipherTexts[i].getBytes("ISO-8859-1");

                decryptedTexts[i] = bytesToString(((Cipher)o[0]).doFinal(encrypted));

            }

            return decryptedTexts[i];
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Decodes a UTF-8-style byte sequence. Bytes below 192 become one char, 192 to 223 start a
     * two-byte form and higher bytes a three-byte form. Example: 0xC3 0xA9 gives (0x03 << 6) |
     * 0x29 = 0xE9. A three-byte lead with fewer than two bytes after it is skipped.
     */
    private static final String bytesToString(final byte[] dataByte) {
        int length = 0; char[] chars = new char[dataByte.length];
        int i = 0; while (i < chars.length) {
            final int value = (int)dataByte[i] & 0xFF;
            if (value < 192)
                chars[length++] = (char)value;
            else if (value < 224)
                chars[length++] = (char) (((char)(value & 0x1F)) << 6 | (char)(dataByte[(++i)] & 0x3F));
            
            else if (i < chars.length - 2)
                chars[length++] = (char)((char)((char) (value & 15) << 12) | (char)((char)(dataByte[(++i)] & 0x3F) << 6) | (char)(dataByte[(++i)] & 0x3F));
            ++i;
        }
        // Multi-byte forms produce fewer chars than bytes, so only the first length chars are
        // used.
        return new String(chars, 0, length);
    }

    /**
     * Builds a mutable call site whose target is the handle from handle$1, of shape (Lookup,
     * MutableCallSite, String, Object[]) returning Object. asCollector packs the call's arguments
     * into the array, insertArguments binds lookup, site and name, and explicitCastArguments
     * adapts the result to the requested type.
     */
    private static strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        MutableCallSite site = new MutableCallSite(methodType);
        try {
            MethodHandle handle = Boat.handle$1().asCollector(Object[].class, methodType.parameterCount());
            Object[] object = new Object[3];
            object[0] = lookup;
            object[1] = site;
            object[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, object), methodType));
        } catch (Exception ex) {
            throw new RuntimeException(" /trolmoment1435" + " : " + name + " : " + methodType.toString(), ex);
        }
        return site;
    }
    
    private static final Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] parameters) {
        // Decodes once, then repoints the site at a constant handle that ignores the int and long
        // arguments, so later calls through that site skip decoding.
        String constant = decryptString((int) parameters[0], (long) parameters[1]);
        MethodHandle constHandle = MethodHandles.constant(String.class, constant);
        Class<?>[] dummyParams = new Class<?>[2];
        dummyParams[0] = int.class;
        dummyParams[1] = long.class;
        MethodHandle handle = 
                MethodHandles.dropArguments(constHandle, 0, dummyParams);
        site.setTarget(handle);
        return constant;
    }
    
    /**
     * Throws t as is, even a checked throwable, because the generic cast to T is erased.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 holds the call site for onUpdate's lookup, built by handle$0 with type$1. A
     * LinkageError is stored in the slot and rethrown by get on every later call.
     */
    private static String site$0(int p0, long p1) {
        Integer cellKey = (Integer) 0;
        CallSiteLinkage hopeInstance = CallSiteLinkage.cells.get(cellKey);
        if (hopeInstance == null) {
            try {
                hopeInstance = CallSiteLinkage.keep(cellKey,
                        CallSiteLinkage.site(Boat.handle$0(), MethodHandles.lookup(), "", Boat.type$1()),
                        null);
            } catch (LinkageError e) {
                hopeInstance = CallSiteLinkage.keep(cellKey, null, e);
            }
        }
        try {
            return (String)((CallSite)hopeInstance.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw CallSiteLinkage.<RuntimeException>pass(x);
        } 
    }

    /**
     * Slot 1 caches a static handle of type$0. Reflective failures are turned into a LinkageError
     * by failure and cached the same way.
     */
    private static MethodHandle handle$0() {
        Integer cellKey = (Integer) 1;
        CallSiteLinkage hopeInstance = CallSiteLinkage.cells.get(cellKey);
        if (hopeInstance == null) {
            try {
                hopeInstance = CallSiteLinkage.keep(cellKey, MethodHandles.lookup().findStatic(Boat.class,
                        "", Boat.type$0()), null);
            } catch (ReflectiveOperationException e) {
                hopeInstance = CallSiteLinkage.keep(cellKey, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                hopeInstance = CallSiteLinkage.keep(cellKey, null, e);
            }
        }
        return (MethodHandle) hopeInstance.get();
    }

    /**
     * The (Lookup, String, MethodType) to CallSite shape used for linking call sites.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        MethodType type = MethodType.methodType(CallSite.class, parameters);
        return type;
    }

    /**
     * The (int, long) to String shape shared by site$0 to site$2 and by decryptString.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        MethodType type = MethodType.methodType(String.class, parameters);
        return type;
    }

    /**
     * Same as site$0 but cached in slot 2, giving attackEntityFrom its own site and constant.
     */
    private static String site$1(int p0, long p1) {
        Integer cellKey = (Integer) 2;
        CallSiteLinkage hopeInstance = CallSiteLinkage.cells.get(cellKey);
        if (hopeInstance == null) {
            try {
                hopeInstance = CallSiteLinkage.keep(cellKey,
                        CallSiteLinkage.site(Boat.handle$0(), MethodHandles.lookup(), "", Boat.type$1()),
                        null);
            } catch (LinkageError e) {
                hopeInstance = CallSiteLinkage.keep(cellKey, null, e);
            }
        }
        try {
            return (String)((CallSite)hopeInstance.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw CallSiteLinkage.<RuntimeException>pass(x);
        } 
    }

    /**
     * Same as site$0 but cached in slot 3, for updateFallState.
     */
    private static String site$2(int p0, long p1) {
        Integer cellKey = (Integer) 3;
        CallSiteLinkage hopeInstance = CallSiteLinkage.cells.get(cellKey);
        if (hopeInstance == null) {
            try {
                hopeInstance = CallSiteLinkage.keep(cellKey,
                        CallSiteLinkage.site(Boat.handle$0(), MethodHandles.lookup(), "", Boat.type$1()),
                        null);
            } catch (LinkageError e) {
                hopeInstance = CallSiteLinkage.keep(cellKey, null, e);
            }
        }
        try {
            return (String)((CallSite)hopeInstance.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable x) {
            throw CallSiteLinkage.<RuntimeException>pass(x);
        } 
    }

    /**
     * Slot 4 caches the static handle of type$2 that bootstrapCallSite wraps.
     */
    private static MethodHandle handle$1() {
        Integer cellKey = (Integer) 4;
        CallSiteLinkage hopeInstance = CallSiteLinkage.cells.get(cellKey);
        if (hopeInstance == null) {
            try {
                hopeInstance = CallSiteLinkage.keep(cellKey, MethodHandles.lookup().findStatic(Boat.class,
                        "", Boat.type$2()), null);
            } catch (ReflectiveOperationException e) {
                hopeInstance = CallSiteLinkage.keep(cellKey, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                hopeInstance = CallSiteLinkage.keep(cellKey, null, e);
            }
        }
        return (MethodHandle) hopeInstance.get();
    }

    /**
     * The (Lookup, MutableCallSite, String, Object[]) to Object shape matching bootstrapConstant.
     */
    private static MethodType type$2() {
        Class<?>[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        MethodType type = MethodType.methodType(Object.class, parameters);
        return type;
    }

    /**
     * Write-once holder for lazily linked values. Slots 0 to 4 belong to site$0, handle$0, site$1,
     * site$2 and handle$1.
     */
    private static final class CallSiteLinkage {
    
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
    
        final Object value;
        final LinkageError error;
    
        CallSiteLinkage(Object val, LinkageError err) {
            this.value = val;
            this.error = err;
        }
    
        static CallSiteLinkage keep(int index, Object val, LinkageError err) {
            // compareAndSet keeps whichever cell was stored first if threads race. Returning the
            // stored cell makes every caller share that one value or error.
            cells.compareAndSet(index, null, new CallSiteLinkage(val, err));
            return cells.get(index);
        }
    
        /**
         * A cached failure is rethrown on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    
        /**
         * Runs a call-site bootstrap. The result must be a CallSite whose target type equals
         * arguments[2], the requested type. Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object ret = handle.invokeWithArguments(arguments);
                if (!(ret instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) ret).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return ret;
            } catch (Error x) {
                throw x;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }
    
        /**
         * Requires a handle taking a Lookup first and at least two parameters. It runs the handle
         * and passes the result through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error x) {
                throw x;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }
    
        /**
         * A LinkageError cause is returned directly. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            } if(e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            } if(e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            } 
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }
    
        /**
         * Same erased-cast rethrow as rethrow$, used by the site$ methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    
    }
}
