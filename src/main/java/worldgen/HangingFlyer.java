/*
 * Defines a small ambient flying creature that either hangs under a solid block or flutters toward
 * random nearby targets, keeping its hanging state as a bit in a watched byte that the AI,
 * movement, damage and save code all consult. Each AI tick (updateAITasks) reads that flag: it
 * stays put until a player comes close, or it steers its motion toward a target and may settle to
 * hang, and onUpdate then freezes or damps motion to match. Sound names and the save key are
 * produced at run time by decrypting entries of a DES-encrypted string table, reached through
 * lazily linked call sites held in the Linkage cells. The static seed field supplies the key
 * material and is declared before the static block, so it is set before the table is built.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import tag.CompoundTag;
import game.DamageSource;
import game.Attributes;
import world.BlockPos;
import __.MathUtil;
import __.Entity;
import game.AmbientCreature;

/**
 * Overrides the AmbientCreature hooks for collision, falling, pushing and sounds, and adds its own
 * hanging flag and flight targeting on top of the inherited entity state.
 */
public final class HangingFlyer extends AmbientCreature {

    /**
     * Sets a hitbox half a block wide and just under a block tall, then sets the initial hanging
     * state. setHanging reads the watched byte that entityInit registers, so that slot must exist
     * by the time this line runs.
     */
    public HangingFlyer(final World par1World) {
        super(par1World);
        setSize(0.5F, 0.9F);
        setHanging((int) ((long) 211237645 ^ 211237644) != 0);
    }

    /**
     * Merges the flag into the existing watched byte instead of replacing it: OR with a constant
     * to set it, AND with a mask to clear it, leaving the other bits as they were.
     */
    public strictfp void setHanging(final boolean par1)
    {
        final long l = seed ^ (0x9370221fc4370b60L ^ 0x93705503695b7d47L);
        // The current byte is read first so that both branches below can combine the flag with it;
        // writing a fresh byte would discard any other bits stored in the same slot.
        final byte byte0 = dataWatcher.getWatchedByte((int) ((long) 1989988296 ^ 1989988312));
        try {
                if (par1)
                {
                    dataWatcher.updateObject((int) ((long) 539093592 ^ 539093576), Byte.valueOf((byte)(byte0 | (int) ((long) -478216513 ^ -478216514))));
                    if (disabled35)
                        throw null;
                }
                else
                {
                    dataWatcher.updateObject((int) ((long) -1292416271 ^ -1292416287), Byte.valueOf((byte)(byte0 & (int) ((long) -1119715812 ^ 1119715810))));
                }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }
}

    /**
     * Left empty, so touching another entity has no effect on this creature.
     */
    @Override
    protected strictfp void collideWithEntity(final Entity par1EntityPlayer)
    {
    }

    @Override
    protected strictfp float getSoundPitch()
    {
        // Scales the inherited pitch by 0.95, so every sound plays slightly lower than the base
        // creature's.
        return super.getSoundPitch() * 0.95F;
    }

    @Override
    protected strictfp String getDeathSound()
    {
        // The death sound name is decrypted on first use. The long argument mixes constants with
        // seed, and decryptString50 derives both the table index and the DES key from it, so
        // changing seed or these constants changes which entry is read.
        return decryptSite2((int) ((long) -1456864457 ^ -1456844982), 0xa5d66ff2f28a0c7L ^ 0x2c67fcdb69bb2a63L ^ (seed ^ (0x25dd94718a7936c9L ^ 0x25ddd98bd7ad000fL)));
    }

    /**
     * Spawn checks run in a fixed order: positions at or above sea level fail; outside the date
     * window half of the attempts fail on a coin flip; then the light test and finally the
     * inherited check must both pass. Each early return yields false.
     */
    @Override
    public strictfp boolean canSpawnHere()
    {
        final long l = seed ^ (0x147716d1ce7bf52cL ^ 0x14777eff5381a48eL);
        // The Y coordinate comes from the bottom of the bounding box, so the sea-level and light
        // checks use the creature's feet.
        final BlockPos blockpos = new BlockPos(posX, getBoundingBox().minY, posZ);

        try {
            if (blockpos.getY() >= world.getSeaLevel())
            {
                return (int) ((long) 671231082 ^ 671231082) != 0;
            }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }

        final int i = world.getLight(blockpos);
        // b0 is the exclusive bound for the random light threshold below; inside the date window
        // it is replaced by a different constant.
        byte b0 = (int) ((long) -771324137 ^ -771324141);
        if (isAroundHalloween(world.getCurrentDate()))
        {
            b0 = (int) ((long) -500873874 ^ -500873879);
            if (disabled35)
                throw null;
        }
        else
        {
            try {
                // Outside the date window a coin flip rejects half of the attempts before light is
                // even considered.
                if (rand.nextBoolean())
                {
                    return (int) ((long) -656336780 ^ -656336780) != 0;
                }
            }
            catch (final FlowException ex)
            {
                throw unwrap(ex);
            }
        }

        try {
            // Fails when the light level is above a random value in [0, b0). A larger b0 raises
            // the threshold, so bright spots pass more often; for example, light 3 with b0 4
            // passes only when the roll is 3.
            if (i > rand.nextInt((int) b0))
            {
                return (int) ((long) 529667815 ^ 529667815) != 0;
            }
            // The inherited spawn rules run last, so the cheap local tests reject most positions
            // before them.
            if (!super.canSpawnHere())
            {
                return (int) ((long) -806264686 ^ -806264686) != 0;
            }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }

        if (disabled35)
            throw null;
        return (int) ((long) 2058997741 ^ 2058997740) != 0;
    }

    // True from the 20th of the tenth month through the 3rd of the eleventh.
    private strictfp boolean isAroundHalloween(final Calendar calendar)
    {
        final long l = seed ^ (0x88eaefd963cd6e71L ^ 0x88eaab54caa9155cL);

        // The first calendar field is shifted by a constant before it is compared; then the second
        // field is bounded from below here and from above in the next branch, so together the two
        // branches cover the end of one month and the start of the next.
        if (calendar.get((int) ((long) 334105187 ^ 334105185)) + (int) ((long) -337422735 ^ -337422736) == (int) ((long) 353047605 ^ 353047615))
        {
            if (calendar.get((int) ((long) 2125254034 ^ 2125254039)) >= (int) ((long) -923964587 ^ -923964607))
            {
                return (int) ((long) -2082290872 ^ -2082290871) != 0;
            }
            if (disabled35)
                throw null;
        }

        if (calendar.get((int) ((long) 1944633977 ^ 1944633979)) + (int) ((long) -343966955 ^ -343966956) == (int) ((long) -2104428669 ^ -2104428664))
        {
            if (disabled35)
                throw null;
            if (calendar.get((int) ((long) -1434322318 ^ -1434322313)) <= (int) ((long) -1553689307 ^ -1553689306))
            {
                return (int) ((long) -2082290872 ^ -2082290871) != 0;
            }
            if (disabled35)
                throw null;
        }

        // Any date outside both branches falls through to false.
        return (int) ((long) -548364796 ^ -548364796) != 0;
    }

    @Override
    protected strictfp void entityInit()
    {
        super.entityInit();
        // Registers the watched byte with an initial value of zero, so the hanging bit starts
        // cleared until the constructor or readFromTag changes it.
        dataWatcher.addObject((int) ((long) 1170837577 ^ 1170837593), Byte.valueOf((byte) ((int) ((long) -193037994 ^ -193037994))));
    }

    @Override
    protected strictfp boolean canTriggerWalking()
    {
        // Returns false, so the creature reports that its movement triggers no walking effects.
        return (int) ((long) -395295108 ^ -395295108) != 0;
    }

    @Override
    protected strictfp String getHurtSound()
    {
        // The hurt sound name is decrypted through its own call site and cell, separate from the
        // death sound's.
        return decryptSite1((int) ((long) 1703638280 ^ 1703609306), 0x8651c447395b4863L ^ 0xff466d1bf2f878ddL ^ (seed ^ (0x394da59e8a5bbe13L ^ 0x394de4c5527a0862L)));
    }

    @Override
    protected strictfp String getIdleSound()
    {
        final long l = seed ^ (0x7b04de6b61252deaL ^ 0x7b04d2e777f26ef8L);

        try {
            // While the creature hangs, it stays silent unless the random roll is zero; in flight,
            // the idle sound is returned on every call.
            if (isHanging() && rand.nextInt((int) ((long) -1236507048 ^ -1236507044)) != 0)
            {
                if (disabled35)
                    throw null;
                // A null sound name is returned as the "no sound this time" result.
                return (String) null;
            }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }

        // The key argument uses the local l, which is itself derived from seed, so this call
        // depends on seed in the same way as the other sound lookups.
        return decryptSite0((int) ((long) -810686687 ^ -810703115), 0xe595bd02d0693fd0L ^ 0xc4dc32da81cbcd0dL ^ l);
    }

    public strictfp boolean isHanging()
    {
        final long l = seed ^ (0x414f272650d15354L ^ 0x414f4b58a44257c9L);

        try {
            // Masks the watched byte with a constant and reports hanging whenever any masked bit
            // is set.
            if ((dataWatcher.getWatchedByte((int) ((long) 226848542 ^ 226848526)) & (int) ((long) 1483039558 ^ 1483039559)) != 0)
            {
                return (int) ((long) 1875853528 ^ 1875853529) != 0;
            }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }

        // Falls through to false when the masked bits are all clear.
        return (int) ((long) -1014899717 ^ -1014899717) != 0;
    }

    @Override
    public strictfp boolean canBePushed()
    {
        // Returns false, so other entities cannot push this one.
        return (int) ((long) -810460338 ^ -810460338) != 0;
    }

    @Override
    public strictfp void writeToTag(final CompoundTag par1NBTTagCompound)
    {
        final long l = seed ^ (0x78986b952422a447L ^ 0x78983c925ca8a2e1L);
        super.writeToTag(par1NBTTagCompound);
        // Stores the whole watched byte, not just the flag, under a decrypted key name;
        // readFromTag must decrypt the same name for the value to round-trip.
        par1NBTTagCompound.setByte(decryptSite3((int) ((long) 1965073677 ^ 1965093072), 0xa7c1b70871ba8e16L ^ 0xa5d998c2f9942d71L ^ l), dataWatcher.getWatchedByte((int) ((long) -738032846 ^ -738032862)));
    }

    @Override
    public strictfp void readFromTag(final CompoundTag par1NBTTagCompound)
    {
        final long l = seed ^ (0xdcc3dd6d565b2ddfL ^ 0xdcc3f4088455855eL);
        super.readFromTag(par1NBTTagCompound);
        // Runs after super.readFromTag so the inherited state is loaded first; the stored byte
        // then replaces the watched value as a whole, restoring the flag along with any other
        // bits.
        dataWatcher.updateObject((int) ((long) 1991870524 ^ 1991870508), Byte.valueOf(par1NBTTagCompound.getByte(decryptSite4((int) ((long) 377028792 ^ 377058479), 0xadf136acb822be37L ^ 0xdd2a9e82bdf912bfL ^ l))));
    }

    /**
     * Runs once per AI tick. When FlowState.current() returns null, the hanging logic and target
     * pruning run; when it returns non-null, those steps are skipped, a new target is always
     * chosen, and roosting depends on the random roll alone.
     */
    @Override
    protected strictfp void updateAITasks()
    {
        final long l = seed ^ (0x46a783e8cd9d1686L ^ 0x46a7e0da0ac3af84L);
        super.updateAITasks();
        final String[] astring = FlowState.current();

        final BlockPos blockpos = new BlockPos(this);

        // blockpos1 is the block directly above the creature, the block it hangs from.
        final BlockPos blockpos1 = blockpos.up();

        if (astring == null)
        {
            if (isHanging())
            {
                if (disabled35)
                    throw null;
                // Hanging needs a normal cube directly above. Without one, the flag is cleared, a
                // world event plays at the current position and the tick ends.
                final boolean solidAbove = world.getBlockState(blockpos1).getBlock().isNormalCube();
                if (disabled35)
                    throw null;

                if (!solidAbove)
                {
                    setHanging((int) ((long) 862761987 ^ 862761987) != 0);
                    world.playEvent(null, (int) ((long) -1917913687 ^ -1917913506), blockpos, (int) ((long) 452786337 ^ 452786337));
                    return;
                }

                // A random roll of zero turns the head to a random yaw, giving occasional idle
                // head turns while hanging.
                final int turn = rand.nextInt((int) ((long) -1644770139 ^ -1644770195));
                if (disabled35)
                    throw null;
                if (turn == 0)
                {
                    headYaw = rand.nextInt((int) ((long) 554836976 ^ 554836632));
                    if (disabled35)
                        throw null;
                }

                // With no player within 4 blocks the creature keeps hanging and the tick ends; a
                // nearby player makes it clear the flag and play the world event instead.
                if (world.getClosestPlayer(this, 4.0D) == null)
                {
                    return;
                }
                if (disabled35)
                    throw null;
                setHanging((int) ((long) 993538104 ^ 993538104) != 0);
                if (disabled35)
                    throw null;
                world.playEvent(null, (int) ((long) 1227737386 ^ 1227737821), blockpos, (int) ((long) -1179901441 ^ -1179901441));
                return;
            }
            if (disabled35)
                throw null;

            // Drop a target that is blocked or below the lowest layer.
            if (targetPosition != null)
            {
                if (disabled35)
                    throw null;
                // A blocked or too-low target is dropped here so that the check below picks a
                // replacement in the same tick.
                if (!world.isAirBlock(targetPosition) || targetPosition.getY() < (int) ((long) 1140283708 ^ 1140283709))
                {
                    targetPosition = null;
                }
            }
            if (disabled35)
                throw null;
        }

        // A new target is chosen when FlowState is active, when there is none, on a random roll of
        // zero, or when the old one is within 2 blocks (squared distance under 4). The distance
        // uses the truncated integer position.
        if (astring != null || targetPosition == null || rand.nextInt((int) ((long) 300017182 ^ 300017152)) == 0
                || targetPosition.distanceSq((double) (int) posX, (double) (int) posY, (double) (int) posZ) < 4.0D)
        {
            // Each horizontal offset is the difference of two random ints, so values cluster
            // around the current column. The vertical offset is a random int minus a constant, so
            // the target can fall below the creature's current level.
            targetPosition = new BlockPos((int) posX + rand.nextInt((int) ((long) -1819405220 ^ -1819405221)) - rand.nextInt((int) ((long) 1993774505 ^ 1993774510)), (int) posY + rand.nextInt((int) ((long) -1995264080 ^ -1995264074)) - (int) ((long) 1888606963 ^ 1888606961), (int) posZ + rand.nextInt((int) ((long) -1813952579 ^ -1813952582)) - rand.nextInt((int) ((long) 40304495 ^ 40304488)));
        }

        final int i = targetPosition.getX();
        // Aims at the horizontal centre of the target block and just above its floor.
        final double d0 = (double)i + 0.5D - posX;
        final double d1 = (double)targetPosition.getY() + 0.1D - posY;
        final double d2 = (double)targetPosition.getZ() + 0.5D - posZ;
        // Each axis eases a tenth of the way toward a fixed speed in the target's direction. For
        // example, motionX 0 with the target to the east gives 0 + (0.5 - 0) * 0.1 = 0.05 this
        // tick; signum makes the speed independent of distance.
        motionX += (Math.signum(d0) * 0.5D - motionX) * 0.10000000149011612D;
        motionY += (Math.signum(d1) * 0.699999988079071D - motionY) * 0.10000000149011612D;
        motionZ += (Math.signum(d2) * 0.5D - motionZ) * 0.10000000149011612D;
        // The heading of the motion vector is converted to degrees and shifted by 90 to match the
        // yaw convention. The wrapped difference from the current yaw is added in full, so the
        // body faces the new heading within this tick.
        final float f = (float)(MathUtil.atan2(motionZ, motionX) * 180.0D / Math.PI) - 90.0F;
        final float f1 = MathUtil.wrapDegrees(f - rotationYaw);
        moveForward = 0.5F;
        rotationYaw += f1;

        // Roost roll. When FlowState is inactive, a non-zero roll keeps flying, and a zero roll
        // hangs only if a normal cube is above. When it is active, a non-zero roll reaches
        // setHanging directly.
        int roost = rand.nextInt((int) ((long) 2008983751 ^ 2008983715));
        if (astring == null)
        {
            if (roost != 0)
            {
                return;
            }
            if (disabled35)
                throw null;
            roost = world.getBlockState(blockpos1).getBlock().isNormalCube() ? 1 : 0;
            if (disabled35)
                throw null;
        }
        if (roost == 0)
        {
            return;
        }
        // Called only when roost is non-zero at this point.
        setHanging((int) ((long) 135501051 ^ 135501050) != 0);
    }

    /**
     * Left empty, so the inherited fall-state tracking is skipped for this creature.
     */
    @Override
    protected strictfp void updateFallState(final double par1, final boolean par3, final Block par4, final BlockPos par5)
    {
    }

    /**
     * Left empty, so landing never runs the inherited fall handling.
     */
    @Override
    public strictfp void fall(final float par1, final float par2)
    {
    }

    /**
     * Left empty, so the creature never runs the inherited collision with nearby entities.
     */
    @Override
    protected strictfp void collideWithNearbyEntities()
    {
    }

    @Override
    public strictfp boolean doesNotTriggerPressurePlate()
    {
        return (int) ((long) -1056772822 ^ -1056772822) != 0;
    }

    @Override
    public strictfp boolean attackEntityFrom(final DamageSource par1DamageSource, final float par2)
    {
        final long l = seed ^ (0x82864a43dc9cc273L ^ 0x82865b950980a9faL);

        try {
            // Invulnerable sources return false before any state changes, so the creature keeps
            // hanging.
            if (isInvulnerableTo(par1DamageSource))
            {
                return (int) ((long) 590937469 ^ 590937469) != 0;
            }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }

        try {
            // Only when world.isRemote is false does a hit knock a hanging creature out of its
            // hanging state; damage itself is left to the inherited handler.
            if (!world.isRemote && isHanging())
            {
                if (disabled35)
                    throw null;
                setHanging((int) ((long) -1581394277 ^ -1581394277) != 0);
                if (disabled35)
                    throw null;
            }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }

        return super.attackEntityFrom(par1DamageSource, par2);
    }

    @Override
    public strictfp float getEyeHeight()
    {
        // The eyes sit at half the height, the middle of the box.
        return height / 2.0F;
    }

    @Override
    protected strictfp float getSoundVolume()
    {
        // A fixed low volume is used for every sound this creature makes.
        return 0.1F;
    }

    @Override
    public strictfp void onUpdate()
    {
        final long l = seed ^ (0x71b5832d6626182dL ^ 0x71b586fbb7f8a651L);
        try {
            // The inherited update runs first; the adjustments below then override the motion and
            // position it produced.
            super.onUpdate();

            if (!isHanging())
            {
                // In flight, vertical speed is multiplied by 0.6 each tick, so upward or downward
                // drift dies out quickly unless the AI keeps pushing it.
                motionY *= 0.6000000238418579D;
            }
            else
            {
                // While hanging, all motion is zeroed and posY is snapped so the top of the box
                // meets the block above. For example, posY 64.3 with height 0.9 gives 64 + 1 - 0.9
                // = 64.1.
                motionZ = motionY = motionX = 0.0D;
                posY = MathUtil.floor(posY) + 1.0D - height;
                if (disabled35)
                    throw null;
            }
        }
        catch (final FlowException ex)
        {
            throw unwrap(ex);
        }
    }

    @Override
    protected strictfp void applyAttributes()
    {
        super.applyAttributes();
        // Sets the base value of the max-health attribute to 6, replacing the value inherited from
        // the parent.
        getEntityAttribute(Attributes.maxHealth).setBaseValue(6.0D);
    }

    /**
     * The current flight goal. It stays null until updateAITasks first picks one, and is reset to
     * null there when blocked or too low.
     */
    private transient BlockPos targetPosition;
    /**
     * Maps a thread id to an array holding a Cipher, a SecretKeyFactory and an IV, built on that
     * thread's first decryptString50 call and reused afterwards.
     */
    private static transient Map cipherCache13 = new HashMap((int)((long)1489727529 ^ 1489727524));
    /**
     * Holds the encrypted table entries, set by the static block; decryptString50 reads from it by
     * index.
     */
    private static transient String[] encoded;
    /**
     * Holds decrypted entries by index; a null slot means that entry has not been requested yet.
     */
    private static transient String[] decoded;
    // Key material for the string table decryption.
    private static transient long seed = Bootstrap2.combine(0xc0a477d217f50fa3L ^ 0x7620cac01f80704aL, 0x974b3fb123805ce7L ^ 0x7043e9856bc87f4dL, MethodHandles.lookup().lookupClass()).update(0xdab9127bda42bd36L ^ 0xdab9ecb310f7a831L);
    public static transient boolean disabled35;

    // Decrypts the packed string table with DES; entries are decoded lazily later.
    static {
        try {
            long l = seed ^ (0xc824305583b07733L ^ 0xc8245a0ba68aefd8L);
            // The key buffer is filled from a long derived from seed: the first byte takes the top
            // bits, and each later byte is shifted to the top and then down, so consecutive bytes
            // come from successive parts of the long.
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int i = (int) ((long) -1276632763 ^ -1276632761);
            final SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance("DES");
            final byte[] abyte = new byte[(int) ((long) 91128944 ^ 91128952)];
            abyte[(int) ((long) -1738389872 ^ -1738389872)] = (byte)(int)(l >>> (int) ((long) -1015763696 ^ -1015763672));
            int l1 = (int) ((long) 1672532392 ^ 1672532393);
            while (l1 < (int) ((long) -227729760 ^ -227729752))
            {
                abyte[l1] = (byte)(int)(l << l1 * (int) ((long) -699354386 ^ -699354394) >>> (int) ((long) -158112185 ^ -158112129));
                l1++;
                if (disabled35)
                    throw null;
            }
            cipher.init(i, secretkeyfactory.generateSecret(new DESKeySpec(abyte)), new IvParameterSpec(new byte[(int) ((long) -1999464420 ^ -1999464428)]));
            final String[] astring = new String[(int) ((long) 1766682690 ^ 1766682695)];
            int j = (int) ((long) -1963248783 ^ -1963248783);
            String s = "";
            int length = "".length();
            int k = (int) ((long) -241021850 ^ -241021882);
            int i1 = (int) ((long) -1919234398 ^ 1919234397);
            outer:
            while (true)
            {
                i1++;
                String s1 = s.substring(i1, i1 + k);
                int stage = (int) ((long) 865519596 ^ -865519597);
                if (disabled35)
                    throw null;
                do
                {
                    // Each chunk is decrypted, turned into chars by decodeBytes and interned
                    // before it is stored in the table being built.
                    final String s2 = decodeBytes(cipher.doFinal(s1.getBytes("ISO-8859-1"))).intern();
                    switch (stage)
                    {
                        case 0:
                            astring[j++] = s2;
                            if ((i1 += k) < length)
                            {
                                k = s.charAt(i1);
                                if (disabled35)
                                    throw null;
                                break;
                            }
                            encoded = astring;
                            decoded = new String[(int) ((long) -672851009 ^ -672851014)];
                            if (disabled35)
                                throw null;
                            break outer;
                        default:
                            astring[j++] = s2;
                            if ((i1 += k) < length)
                            {
                                k = s.charAt(i1);
                                if (disabled35)
                                    throw null;
                                continue outer;
                            }
                            s = "";
                            length = "".length();
                            k = (int) ((long) 1474638309 ^ 1474638277);
                            i1 = (int) ((long) -327331827 ^ 327331826);
                            break;
                    }
                    i1++;
                    s1 = s.substring(i1, i1 + k);
                    stage = (int) ((long) -266263557 ^ -266263557);
                } while (!disabled35);
                throw null;
            }
        }
        catch (final Throwable e)
        {
            // Any failure while building the table is rethrown without wrapping; since this runs
            // in a static initialiser, it stops the class from initialising.
            throw rethrow(e);
        }
    }

    /**
     * Returns its argument unchanged, so callers can write throw unwrap(ex).
     */
    private static final strictfp FlowException unwrap(final FlowException e) { return e; }
    // Decodes modified UTF-8 style bytes into a string.
    private static final strictfp String decodeBytes(final byte[] inputBytes) {
        int outLen = (int) ((long) 1138269199 ^ 1138269199);
        final char[] outArr;
        int i = (outArr = new char[inputBytes.length]).length;
        int k = (int) ((long) 826960703 ^ 826960703);
        while (k < i)
        {
            final byte inputByte;
            final int masked;
            // The masked lead byte decides the form: below the first bound it is one char on its
            // own; below the second it starts a two-byte sequence; otherwise three bytes are
            // combined, but only if enough input remains.
            if ((masked = (inputByte = inputBytes[k]) & (int) ((long) 1461487645 ^ 1461487842)) < (int) ((long) -1355395803 ^ -1355395611))
            {
                outArr[outLen++] = (char)masked;
                if (disabled35)
                    throw null;
            }
            else if (masked < (int) ((long) 166417789 ^ 166417821))
            {
                // Two-byte form: the low bits of the lead byte are shifted left and ORed with the
                // low bits of the next byte; the ++k consumes that continuation byte.
                outArr[outLen++] = (char) ((char)(masked & (int) ((long) -1668677981 ^ -1668677956)) << (int) ((long) 1377406992 ^ 1377406998) | (char)(inputBytes[++k] & (int) ((long) -769335134 ^ -769335139)));
                if (disabled35)
                    throw null;
            }
            else if (k < i - (int) ((long) 1805032760 ^ 1805032762))
            {
                // Three-byte form: two continuation bytes are consumed. If too few bytes remain,
                // nothing is written for this lead byte and it is skipped.
                outArr[outLen++] = (char) ((char)(masked & (int) ((long) 1395162708 ^ 1395162715)) << (int) ((long) -20146974 ^ -20146962) | (char)(inputBytes[++k] & (int) ((long) -1267652210 ^ -1267652175)) << (int) ((long) -315531896 ^ -315531890) | (char)(inputBytes[++k] & (int) ((long) 975374945 ^ 975374942)));
            }
            ++k;
            if (disabled35)
                throw null;
        }

        // The result is trimmed to outLen, because multi-byte sequences produce fewer chars than
        // input bytes.
        return new String(outArr, (int) ((long) 1170060610 ^ 1170060610), outLen);
    }

    // Decrypts one table entry on first use and caches it; cipher objects are kept per thread.
    private static final strictfp String decryptString50(final int index, final long keyLong) {
        try {
            // The table index comes from XORing the caller's index with the low bits of keyLong
            // and a constant, so a call site's int and long must be paired as the table expects,
            // or a different entry is read.
            final int decryptIndex = index ^ (int)(keyLong & (0xc0ba812e66be6856L ^ 0xc0ba812e66be17a9L)) ^ (int)((long)1343806061 ^ 1343806296);
            // Only the first request for an index decrypts; later requests return the cached
            // string without touching the cipher.
            if (decoded[decryptIndex] == null) {

                final Long threadId = Thread.currentThread().getId();
                Object[] arr = (Object[])cipherCache13.get(threadId);
                if (arr == null) {
                    arr = new Object[(int)((long)318927803 ^ 318927800)];
                    try {
                        arr[(int)((long)-2108113736 ^ -2108113736)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        arr[(int)((long)-975529529 ^ -975529530)] = SecretKeyFactory.getInstance("DES");
                        arr[(int)((long)-1582977796 ^ -1582977794)] = new IvParameterSpec(new byte[(int)((long)669933880 ^ 669933872)]);
                        cipherCache13.put(threadId, arr);
                    } catch (final Exception e) {
                        throw new RuntimeException(" /trolmoment6836", e);
                    }
                    if (disabled35)
                        throw null;
                }

                final byte[] buf = new byte[(int)((long)-1060614628 ^ -1060614636)];
                buf[(int)((long)806972211 ^ 806972211)] = (byte)(int)(keyLong >>> (int)((long)-189069400 ^ -189069424));
                for (int i = (int)((long)-348093408 ^ -348093407); i < (int)((long)-900167887 ^ -900167879); ++i) {
                    // The key is rebuilt from keyLong with the same byte layout as the static
                    // block's key, so each entry's keyLong must match the key it was encrypted
                    // under.
                    buf[i] = (byte)(int)(keyLong << i * (int)((long)1238321736 ^ 1238321728) >>> (int)((long)-1868329091 ^ -1868329147));
                    if (disabled35)
                        throw null;
                }
                final DESKeySpec spec = new DESKeySpec(buf);

                final SecretKey key = ((SecretKeyFactory)arr[(int)((long)727862951 ^ 727862950)]).generateSecret(spec);
                ((Cipher)arr[(int)((long)-713512730 ^ -713512730)]).init((int)((long)480492487 ^ 480492485), key, (IvParameterSpec)arr[(int)((long)-1150638416 ^ -1150638414)]);
                final byte[] toDecrypt = encoded[decryptIndex].getBytes("ISO-8859-1");
                final byte[] buffer = ((Cipher)arr[(int)((long)-722616793 ^ -722616793)]).doFinal(toDecrypt);
                decoded[decryptIndex] = decodeBytes(buffer);
            }
            return decoded[decryptIndex];
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites: routes the call to resolveString with the site attached.
    private static final strictfp CallSite bootstrap58(final MethodHandles.Lookup lookup, final String endpoint, final MethodType endpointType) {
        final MutableCallSite endpointSite = new MutableCallSite(endpointType);
        try {
            // asCollector packs the call's int and long into an Object[] and insertArguments
            // prepends the lookup, the site and the name, so resolveString receives the caller's
            // int and long as args[0] and args[1].
            final MethodHandle stableSite = stringHandle().asCollector(Object[].class, endpointType.parameterCount());
            final Object[] stableSiteArgs = new Object[(int) ((long) -771718990 ^ -771718991)];
            stableSiteArgs[(int) ((long) -1881752837 ^ -1881752837)] = lookup;
            stableSiteArgs[(int) ((long) -1999613077 ^ -1999613078)] = endpointSite;
            stableSiteArgs[(int) ((long) -638270384 ^ -638270382)] = endpoint;
            // explicitCastArguments adapts the Object-returning handle to the site's exact
            // (int,long)String type, which Linkage.site then checks.
            endpointSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(stableSite, (int) ((long) -729694227 ^ -729694227), stableSiteArgs), endpointType));
        } catch (final Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment6836").append(" : ").append(endpoint).append(" : ").append(endpointType.toString()).toString(), e);
        }
        if (disabled35)
            throw null;
        return endpointSite;
    }

    // Decrypts the requested string and relinks the site to return it as a constant.
    private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
        final String value = decryptString50(((Integer) args[(int) ((long) 1971756877 ^ 1971756877)]).intValue(), ((Long) args[(int) ((long) -473802363 ^ -473802364)]).longValue());
        // The site is relinked to a constant that drops both arguments, so every later call
        // through this site returns the same string without decrypting, whatever arguments it is
        // given.
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        final Class[] types = new Class[(int) ((long) 1952385824 ^ 1952385826)];
        types[(int) ((long) -1516417142 ^ -1516417142)] = int.class;
        types[(int) ((long) -1055038474 ^ -1055038473)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -921820669 ^ -921820669), types));
        return value;
    }

    /**
     * Links its call site in cell 0 on first use by running the bootstrap from siteHandle, then
     * invokes the site's target. A linkage failure is stored in the cell and rethrown on every
     * later call.
     */
    private static String decryptSite0(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap handle once and caches it in cell 1. Reflective failures are turned
     * into the matching LinkageError by Linkage.failure, so callers only see Errors.
     */
    private static MethodHandle siteHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(HangingFlyer.class, "", siteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Works like decryptSite0 but with cell 2. Each decryptSite method owns its own site, and
     * after the first call that site returns the same string whatever arguments follow.
     */
    private static String decryptSite1(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Works like decryptSite0, using cell 3 for the death sound's site.
     */
    private static String decryptSite2(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the handle that bootstrap58 collects arguments into, using cell 4; it is looked up
     * with stringType, which matches resolveString's signature.
     */
    private static MethodHandle stringHandle() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, MethodHandles.lookup().findStatic(HangingFlyer.class, "", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(4, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Works like decryptSite0, using cell 5 for the save-key site used by writeToTag.
     */
    private static String decryptSite3(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Works like decryptSite0, using cell 6 for the read-key site. This site is separate from cell
     * 5's, so both must resolve to the same name for saved data to load.
     */
    private static String decryptSite4(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType decryptType() {
        // (int, long) returning String is the type every decryptSite call site must expose, and
        // Linkage.site rejects any other.
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType siteType() {
        // Matches bootstrap58's parameters and return type.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    private static MethodType stringType() {
        // Matches resolveString's parameters and return type.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased at run time, so checked
     * exceptions pass through unchanged. The RuntimeException return type exists only so callers
     * can write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and method handles, one cell each; link failures are kept and rethrown.
    private static final class Linkage {
        /**
         * Seven cells, used by index 0 to 6 across the five decryptSite methods and the two handle
         * getters; adding a site would need a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet fills only an empty cell, and the cell's current
         * content is returned, so threads racing to link all end up with the same Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on every access rather than retried, so a cell that failed
         * to link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then requires a CallSite whose
         * target has exactly the requested type (arguments[2]). Errors pass through unchanged; any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned as is. Otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField map to the matching Error, anything else becomes
         * IncompatibleClassChangeError, and the original cause, or the exception itself when there
         * is none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, so the decryptSite methods can let any failure from
         * invokeExact escape without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
