/*
 * Defines a hostile climbing mob. It registers its goals, climbing navigator and base attributes,
 * and keeps a byte in data slot 16 whose lowest bit is the climbing flag; the server sets that
 * flag each tick from horizontal collision. On first spawn it may mount a rider and, on hard
 * difficulty, gain a permanent potion effect picked through WanderGoal. Its sound names come from
 * a table of DES-encrypted strings loaded in the static initializer. Each name is decrypted on
 * first use through a method-handle call site, and CallSiteLinkage's cells memoize those call
 * sites.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import __.Navigation;
import __.ClimbingNavigator;

public class Creature extends HostileMob {
    /**
     * Seed for every key in this class. The static initializer derives the table key from it, and
     * each sound method XORs it into the hash it passes, so the per-string DES key depends on it
     * too.
     */
    private static transient long classKey = Bootstrap2.combine(0xe4f99612202d00a2L ^ 0xd5700f7644d2af86L,
            0x960f5b623b1d67e9L ^ 0x403dd5612dcd0262L, MethodHandles.lookup().lookupClass())
            .update(0x41b6f3245eaef679L ^ 0x41b61744e1a17cf0L);
    /**
     * Maps a thread id to a Cipher, a DES key factory and an IV, created once per thread so
     * decryptString can reuse them on later calls.
     */
    private static transient Map threadArgsCache = new HashMap<>(13);
    /**
     * When true, every check that reads it throws a NullPointerException through throw null.
     */
    public static transient boolean guard;
    /**
     * Ciphertext table filled once by the static initializer; decryptString reads it by index.
     */
    private static transient String[] encryptedStrings;
    /**
     * Plaintext cache parallel to encryptedStrings; an entry stays null until decryptString first
     * fills it.
     */
    private static transient String[] decryptedStrings;

    static {
        // Any failure while building the table, such as a bad padding or key, is rethrown
        // unchecked, so class initialization fails instead of leaving the tables null.
        try {
            long key = classKey ^ (0x2de2c6a78817b880L ^ 0x2de2c229c2493263L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Splits the long into 8 bytes, most significant first: byte k is the value shifted
            // left by 8k, then its top 8 bits are taken. For example, 0x0102030405060708 gives the
            // bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int k = 1;
            while (k < 8) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
                k++;
                if (guard) {
                    throw null;
                }
            }
            // The IV is a fresh array of eight zero bytes, the same kind decryptString uses, so
            // each chunk decrypts as a message of its own.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Four slots, one for each of stringSite0 through stringSite3.
            String[] table = new String[4];
            int count = 0;
            // the length of each following chunk is stored as a char in front of it
            String blob = "";
            int length = ""
                    .length();
            // The first chunk is always 32 chars long; every later chunk's length is read from the
            // char in front of it.
            int chunk = 32;
            int offset = -1;
            // The first blob is consumed on pass -1 through the default branch. When it runs out,
            // the blob is reloaded and the loop falls into pass 0, and the case 0 branch consumes
            // the second blob. Only the end of that second blob stores the tables and leaves the
            // loop.
            outer: while (true) {
                offset++;
                String part = blob.substring(offset, offset + chunk);
                int pass = -1;
                if (guard) {
                    throw null;
                }
                do {
                    // Each chunk is turned back into bytes with ISO-8859-1, which maps each char 0
                    // to 255 to one byte, then decrypted, decoded and interned.
                    String plain = decodePlain(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            table[count++] = plain;
                            if ((offset += chunk) < length) {
                                chunk = blob.charAt(offset);
                                if (guard) {
                                    throw null;
                                }
                                break;
                            }
                            encryptedStrings = table;
                            decryptedStrings = new String[4];
                            if (guard) {
                                throw null;
                            }
                            break outer;
                        default:
                            table[count++] = plain;
                            if ((offset += chunk) < length) {
                                chunk = blob.charAt(offset);
                                if (guard) {
                                    throw null;
                                }
                                continue outer;
                            }
                            blob = "";
                            length = ""
                                    .length();
                            chunk = 32;
                            offset = -1;
                            break;
                    }
                    offset++;
                    part = blob.substring(offset, offset + chunk);
                    pass = 0;
                } while (!guard);
                // Reached only if guard turned true while the inner loop ran.
                throw null;
            }
        } catch (Throwable oops) {
            throw rethrowUnchecked(oops);
        }
    }

    /**
     * Chase, attack and target goals are registered for both Player and GolemEntity. The number
     * passed to each addGoal call is its priority, and several goals share a priority, such as the
     * two AttackGoals at 4.
     */
    public Creature(final World automata) {
        super(automata);
        setSize(1.4f, 0.9f);
        this.goals.addGoal(1, new SwimGoal(this));
        this.goals.addGoal(3, new LeapGoal(this, 0.4f));
        this.goals.addGoal(4, new AttackGoal(this, Player.class));
        this.goals.addGoal(4, new AttackGoal(this, GolemEntity.class));
        this.goals.addGoal(5, new RandomTicker(this, 0.8D));
        this.goals.addGoal(6, new ChaseGoal(this, Player.class, 8.0f));
        this.goals.addGoal(6, new LookAroundGoal(this));
        this.targetGoals.addGoal(1, new HurtByTargetGoal(this, false, new Class[0]));
        this.targetGoals.addGoal(2, new TargetGoal(this, Player.class));
        this.targetGoals.addGoal(3, new TargetGoal(this, GolemEntity.class));
    }
    
    @Override
    protected strictfp Navigation createNavigator(final World world) {
        return new ClimbingNavigator(this, world);
    }
    
    @Override
    public strictfp CreatureAttribute getCreatureType() {
        return CreatureAttribute.ARTHROPOD;
    }
    
    @Override
    protected strictfp void applyAttributes() {
        super.applyAttributes();
        // The speed is the float 0.3f widened to double, hence the long tail of digits.
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(16.0);
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.30000001192092896);
    }
    
    @Override
    protected strictfp void registerData() {
        super.registerData();
        // Registers slot 16 with all bits clear. setClimbing writes only bit 0, and isOnLadder
        // reads only bit 0.
        this.dataWatcher.addObject(16, Byte.valueOf((byte) 0));
    }
    
    @Override
    public strictfp boolean isClimbing() {
        // Climbing is the same as the flag in slot 16, so the logic reads the synced bit and not
        // the current collision.
        return isOnLadder();
    }
    
    public strictfp boolean isOnLadder() {
        return (this.dataWatcher.getByte(16) & 0x1) != 0x0;
    }
    
    public strictfp void setClimbing(final boolean climbing) {
        // Reads the whole byte and changes one bit, so any other bits in slot 16 keep their
        // values.
        byte flags = this.dataWatcher.getByte(16);
        if (climbing) {
            flags |= 0x1;
            if (guard) {
                throw null;
            }
        }
        else {
            // The mask clears bit 0 of the byte widened to int, then narrows it back. For example,
            // 0x03 becomes 0x02.
            flags &= 0xFFFFFFFE;
        }
        this.dataWatcher.updateObject(16, Byte.valueOf(flags));
    }
    
    @Override
    public strictfp void tick() {
        super.tick();
        // Only the server side computes the flag; the client returns here and just reads slot 16.
        if (this.world.isRemote) {
            return;
        }
        // Touching a wall sideways this tick turns climbing on, and moving free turns it off on
        // the next server tick.
        this.setClimbing(this.collidedHorizontally);
        if (guard) {
            throw null;
        }
    }
    
    @Override
    public strictfp double getMountedYOffset() {
        // A rider sits at half the creature's height.
        return this.height * 0.5f;
    }
    
    @Override
    public strictfp void setInWeb() {
    }
    
    @Override
    public strictfp float getEyeHeight() {
        return 0.65f;
    }
    
    @Override
    public strictfp SpawnData onInitialSpawn(final LocalDifficulty entropy, final SpawnData init) {
        SpawnData entityData = init;
        // The token is read before the superclass runs. When it is set, the method returns the
        // superclass result with no rider or effect.
        final String[] token = FlowState.current();
        final SpawnData result = super.onInitialSpawn(entropy, entityData);
        // a set flow token skips the rest of the spawn setup
        if (token != null) {
            return result;
        }
        entityData = result;
        // A 1 in 100 chance spawns a RiderEntity at this position and yaw, gives it its own spawn
        // setup with no data, adds it to the world and mounts it on this creature.
        if (this.world.random.nextInt(100) == 0) {
            final RiderEntity wpl = new RiderEntity(this.world);
            wpl.setLocationAndAngles(this.posX, this.posY, this.posZ, this.rotationYaw, 0.0f);
            wpl.onInitialSpawn(entropy, null);
            this.world.spawnEntity(wpl);
            wpl.mountEntity(this);
        }
        // Spawn data passed in by the caller, or returned by the superclass, skips effect
        // selection and is returned as it is.
        if (entityData == null) {
            if (guard) {
                throw null;
            }
            entityData = new WanderGoal();
            if (guard) {
                throw null;
            }
            if (this.world.getDifficulty() == Difficulty.HARD) {
                final float roll = this.world.random.nextFloat();
                // The chance scales with the clamped difficulty. For example, a clamped value of
                // 0.5 gives 0.05, so about 1 roll in 20 picks an effect.
                final float chance = 0.1f * entropy.getClampedValue();
                if (guard) {
                    throw null;
                }
                if (roll < chance) {
                    if (guard) {
                        throw null;
                    }
                    ((WanderGoal) entityData).chooseEffect(this.world.random);
                    if (guard) {
                        throw null;
                    }
                }
            }
        }
        final boolean flag = entityData instanceof WanderGoal;
        if (guard) {
            throw null;
        }
        if (flag) {
            if (guard) {
                throw null;
            }
            // A WanderGoal whose chooseEffect never ran still has value 0, and the check below
            // then adds nothing.
            final int effectId = ((WanderGoal) entityData).value;
            if (effectId > 0 && Potion.byId[effectId] != null) {
                if (guard) {
                    throw null;
                }
                // Integer.MAX_VALUE is used as the duration so the effect is applied as permanent.
                this.addEffect(new PotionEffect(effectId, Integer.MAX_VALUE));
                if (guard) {
                    throw null;
                }
            }
        }
        return entityData;
    }
    
    @Override
    protected strictfp void playStepSound(final BlockPos pl, final Block dm) {
        // The step sound name comes from stringSite0 with 0.15 and 1.0 as the other two arguments.
        // The hash argument folds in classKey, so the name decrypts only under this class's key.
        this.playSound(stringSite0((int) ((long) -680991591 ^ -680985022),
                0x65a1dd71c58f17dcL ^ 0x31416425db018ae8L ^ (classKey ^ (0xbae895668b5ecc2dL ^ 0xbae8f73e796b4a08L))),
                0.15f, 1.0f);
    }
    
    @Override
    public strictfp boolean isPotionApplicable(final PotionEffect dp) {
        // resistedEffect is refused before the superclass is asked, so no superclass rule can
        // allow it.
        if (dp.getEffectId() == Potion.resistedEffect.id) {
            return false;
        }
        if (!super.isPotionApplicable(dp)) {
            return false;
        }
        if (guard) {
            throw null;
        }
        return true;
    }
    
    @Override
    protected strictfp void dropFewItems(final boolean ap, final int lt) {
        super.dropFewItems(ap, lt);
        // When the flag is false, only the superclass drops run.
        if (!ap) {
            return;
        }
        // A rare drop happens on a 1 in 3 roll, or else when nextInt(1 + lt) is above 0. For lt 0
        // the chance is 1/3, and for lt 1 it is 1/3 + 2/3 × 1/2 = 2/3.
        if (this.rand.nextInt(3) != 0) {
            if (guard) {
                throw null;
            }
            if (this.rand.nextInt(1 + lt) <= 0) {
                return;
            }
            if (guard) {
                throw null;
            }
        }
        this.dropItem(Items.RARE_DROP, 1);
        if (guard) {
            throw null;
        }
    }
    
    @Override
    protected strictfp Item getDropItem() {
        return Items.COMMON_DROP;
    }
    
    @Override
    protected strictfp String getHurtSound() {
        // The hurt, death and ambient sounds below follow the same pattern as the step sound, each
        // through its own call site.
        return stringSite1((int) ((long) 182557108 ^ 182555816),
                0xa2b64c32e0da9aeL ^ 0x273415f391b7cc8cL ^ (classKey ^ (0xe579cf4aad756f44L ^ 0xe5799eefa53706b3L)));
    }
    
    @Override
    protected strictfp String getDeathSound() {
        return stringSite2((int) ((long) 730576475 ^ 730572181),
                0xfaac9958ea1406deL ^ 0xb60f7b4a94e57d98L ^ (classKey ^ (0xfc30f9afb8c3ecf7L ^ 0xfc30a4ab357405b7L)));
    }
    
    @Override
    protected strictfp String getAmbientSound() {
        return stringSite3((int) ((long) 966072914 ^ 966068787),
                0x32c377a3b6315b70L ^ 0x59bd7d98d56dd64eL ^ (classKey ^ (0x8e5a777820d5a07aL ^ 0x8e5a6b0ae6613ceeL)));
    }
    
    // modified UTF-8 style decoding of the decrypted bytes
    private static final strictfp String decodePlain(final byte[] source) {
        // Bytes below 0xC0 become one char, lead bytes below 0xE0 combine with one more byte, and
        // other lead bytes combine with two. For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 =
        // 0xE9.
        int i = 0;
        int length;
        final char[] chars = new char[length = source.length];
        int j = 0;
        while (j < length) {
            int next;
            if ((next = 0xFF & source[j]) < 0xC0) {
                chars[i++] = (char) next;
                if (guard) {
                    throw null;
                }
            }
            else if (next < 0xE0) {
                final char high = (char) ((char) (next & 0x1F) << 6);
                j++;
                final char c = (char) (high | (char) (source[j] & 0x3F));
                chars[i++] = c;
                if (guard) {
                    throw null;
                }
            }
            else if (j < length - 2) {
                final char high = (char) ((char) (next & 0x0F) << 12);
                j++;
                final char mid = (char) (high | (char) (source[j] & 0x3F) << 6);
                j++;
                final char c = (char) (mid | (char) (source[j] & 0x3F));
                chars[i++] = c;
            }
            j++;
            if (guard) {
                throw null;
            }
        }
        // The result is cut to the i chars written, since multi-byte sequences yield fewer chars
        // than bytes.
        return new String(chars, 0, i);
    }
    
    private static final strictfp CallSite bootstrapStringSite(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        // The target built below collects all call arguments into an Object[] and prepends lookup,
        // site and name, so the handled method gets the shape of constantBootstrapType. That
        // method receives the site and can then retarget it.
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = site;
            leading[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
        } catch (Exception e) {
            // The exception message carries the site name and type so a failed link can be traced
            // to its call site.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment1144").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (guard) {
            throw null;
        }
        return site;
    }
    
    private static final strictfp String decryptString(final int ordinal, final long hash) {
        try {
            // The table index mixes the ordinal with masked low bits of hash and a constant; it
            // must land in 0 to 3 or the array access throws.
            final int index = ordinal ^ (int) (hash & (0xe522c8b7469fc483L ^ 0xe522c8b7469fbb7cL))
                    ^ (int) ((long) 381799417 ^ 381805726);
            if (decryptedStrings[index] == null) {
                Object[] threadArgs;
                cached: {
                    try {
                        // The thread id is boxed to Long so it matches the keys stored in
                        // threadArgsCache.
                        final Long currentThreadId = Thread.currentThread().getId();
                        threadArgs = (Object[]) threadArgsCache.get(currentThreadId);
                        if (threadArgs != null) {
                            break cached;
                        }
                        threadArgs = new Object[3];
                        threadArgs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadArgs[1] = SecretKeyFactory.getInstance("DES");
                        threadArgs[2] = new IvParameterSpec(new byte[8]);
                        threadArgsCache.put(currentThreadId, threadArgs);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment1144", e);
                    }
                    if (guard) {
                        throw null;
                    }
                }
                // The hash becomes the DES key bytes with the same most-significant-first split as
                // the static initializer.
                final byte[] decodeBuffer = new byte[8];
                decodeBuffer[0] = (byte) (hash >>> 56);
                int k = 1;
                while (k < 8) {
                    decodeBuffer[k] = (byte) (hash << k * 8 >>> 56);
                    k++;
                    if (guard) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(decodeBuffer);
                final SecretKey key = ((SecretKeyFactory) threadArgs[1]).generateSecret(keySpec);
                ((Cipher) threadArgs[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) threadArgs[2]);
                final byte[] array = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decodePlain(((Cipher) threadArgs[0]).doFinal(array));
            }
            return decryptedStrings[index];
        } catch (Throwable oops) {
            throw rethrowUnchecked(oops);
        }
    }
    
    private static final strictfp Object bootstrapConstant0(final MethodHandles.Lookup caller,
            final MutableCallSite callSite, final String invokedName, final Object[] args) {
        // args holds the call's own int and long arguments, collected by bootstrapStringSite.
        final String s = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, s);
        final Class[] array = new Class[2];
        array[0] = int.class;
        array[1] = long.class;
        // The site is retargeted to a constant that ignores the (int, long) arguments, so later
        // calls return s without decrypting again; this first call returns s directly.
        callSite.setTarget(MethodHandles.dropArguments(constant, 0, array));
        return s;
    }
    
    /**
     * T is inferred as an unchecked type at the call site, so any Throwable, checked ones
     * included, escapes without being wrapped. The declared return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable oops) throws T {
        throw (T) oops;
    }
    
    private static MethodHandle constantBootstrapHandle() {
        // Cell 0 memoizes either the looked-up handle or the error from looking it up. After a
        // failure, every later call rethrows that same stored error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        MethodHandles.lookup().findStatic(Creature.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType constantBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static String stringSite0(final int ordinal, final long hash) {
        // Cell 1 holds this site once it is linked. invokeExact needs the exact (int, long)String
        // type, which the String cast and the argument types give.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, CallSiteLinkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, hash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    private static MethodHandle siteBootstrapHandle() {
        // Cell 2 memoizes the handle that builds the String call sites for cells 1, 3, 4 and 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        MethodHandles.lookup().findStatic(Creature.class, "", siteBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType siteBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String stringSite1(final int ordinal, final long hash) {
        // Same as stringSite0, but on cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, hash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    private static String stringSite2(final int ordinal, final long hash) {
        // Same as stringSite0, but on cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, hash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    private static String stringSite3(final int ordinal, final long hash) {
        // Same as stringSite0, but on cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(siteBootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, hash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    /**
     * Each cell holds either a linked value or the LinkageError from linking it; a cell is written
     * at most once.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet means the first thread to store wins a race. The returned cell may
            // hold another thread's result instead of this one.
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * args[2] must be the MethodType; a returned site whose target has another type is
         * rejected. Errors pass through, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // A bootstrap with fewer than two parameters, or without Lookup first, is refused.
                // The result is cast to the class given in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * type picks the matching Error, IncompatibleClassChangeError by default, with the
         * original cause attached.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                converted = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(cause.getMessage());
            }
            converted.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return converted;
        }
        
        /**
         * Rethrows without wrapping, just like rethrowUnchecked.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(6);
        }
    }
}
